/*
 * Item source for a wheel: the count, the item at an index, and reverse lookup of an item's index.
 */
package com.lanrivo.sdos.lorranor.adapter;

public interface WheelAdapter<T> {
	  
    public int getItemsCount();  
    public T getItem(int index);  
    public int indexOf(T o);  
}
