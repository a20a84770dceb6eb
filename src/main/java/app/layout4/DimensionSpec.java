/*
 * Three fixed size presets, each holding height, top padding, icon size and text size. The names
 * run opposite to height: SMALL is tallest at 46 and LARGE shortest at 38, and LARGE has text size
 * 0.
 */
package app.layout4;

public final class DimensionSpec {
    public static final DimensionSpec LARGE;
    public static final DimensionSpec MEDIUM;
    public static final DimensionSpec SMALL;
    public final float height;
    public final float iconSize;
    public final float textSize;
    public final float topPadding;

    public DimensionSpec(float height, float topPadding, float iconSize, float textSize) {
        this.height = height;
        this.topPadding = topPadding;
        this.iconSize = iconSize;
        this.textSize = textSize;
    }

    static {
        SMALL = new DimensionSpec(46.0f, 14.0f, 15.0f, 18.0f);
        MEDIUM = new DimensionSpec(40.0f, 14.0f, 13.0f, 16.0f);
        LARGE = new DimensionSpec(38.0f, 8.0f, 12.5f, 0.0f);
    }
}
