/*
 * Holds two fixed integer constants that other code reads by name.
 */
package app.fragment;

public abstract class ViewIds {
    public static final int hierarchy = 2131362618;
    public static final int isexpand = 2131362672;

}
