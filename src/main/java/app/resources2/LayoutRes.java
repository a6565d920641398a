/*
 * Holds one mutable static layout resource id that other code can read or reassign.
 */
package app.resources2;

public abstract class LayoutRes {

    public static int layoutResId = 2130968925;
}
