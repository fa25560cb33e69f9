/*
 * Declares a class with no fields or methods; instances carry only their type.
 */
package com.lanrivo.sdos.common.bean;

public class FinishBean {
}
