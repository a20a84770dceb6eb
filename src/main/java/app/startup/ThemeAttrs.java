/*
 * Holds constant int arrays, one per style name, each listing one to three values. The class is
 * abstract and only exposes these static fields; since only the references are final, array
 * contents can still be changed.
 */
package app.startup;

public abstract class ThemeAttrs {

    public static final int[] idsCardStyle = {
        2130968656,
        2130969158,
    };

    public static final int[] idsChipStyle = {
        2130968686,
        2130969163,
    };

    public static final int[] idsDividerStyle = {
        2130968783,
    };

    public static final int[] idsBadgeStyle = {
        2130969447,
    };

    public static final int[] idsToolbarStyle = {
        2130969714,
        2130969965,
    };

    public static final int[] idsTabStyle = {
        2130969937,
        2130969938,
        2130969939,
    };

    public static final int[] idsButtonStyle = {
        2130968766,
        2130969069,
    };
}
