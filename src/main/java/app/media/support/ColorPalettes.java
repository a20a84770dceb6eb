/*
 * Holds six fixed pairs of color ints as one shared static gradient table.
 */
package app.media.support;

public abstract class ColorPalettes {
    public static final int[][] GRADIENTS = {{-3885571, -8635667}, {-274456, -1292135}, {-5901316, -16215630},
            {-137590, -680437}, {-4458544, -15293622}, {-79158, -1096636}};
}
