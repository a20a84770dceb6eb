/*
 * Two shared ColorSpec gradient constants that differ in tag, stop positions and color pair, and
 * share the leading 26 and a false flag.
 */
package app.ui.theme;

import app.chat2.ColorSpec;

// Tile backgrounds: stop positions and ARGB colors.
public abstract class TileTokens {
    public static final ColorSpec diagonalTile = new ColorSpec(26, "diag", new float[]{0.0f, 0.5f}, new long[]{4294925672L, 4292026426L}, false);
    public static final ColorSpec downTile = new ColorSpec(26, "down", new float[]{0.0f, 1.0f}, new long[]{955767964L, 351788188L}, false);
}
