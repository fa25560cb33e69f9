/*
 * Holds four fixed integer constants that other code reads by name.
 */
package app.fragment;

public abstract class FragmentationRes {
    public static final int fragmentation_ic_expandable = 2131231118;
    public static final int fragmentation_ic_right = 2131231119;
    public static final int fragmentation_ic_stack = 2131231120;
    public static final int fragmentation_help = 2131231117;
}
