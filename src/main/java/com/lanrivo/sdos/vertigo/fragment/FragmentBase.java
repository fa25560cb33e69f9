/*
 * Empty abstract base type with no fields or methods.
 */
package com.lanrivo.sdos.vertigo.fragment;

public abstract class FragmentBase {
}
