/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.lanrivo.sdos;

public class DataBindingInfo {
}
