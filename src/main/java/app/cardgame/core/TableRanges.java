package app.cardgame.core;

import java.util.List;

/**
 * Fixed pairs of float values per layout slot, plus the seat direction labels in the order N, W,
 * E, S.
 */
public abstract class TableRanges {
    /**
     * Code that indexes seats by position depends on this N, W, E, S order.
     */
    public static final List directions = kotlin.collections.CollectionsKt.listOf(new String[]{"N", "W", "E", "S"});
    public static final float[] rangeB = {-10.0f, -76.0f};
    public static final float[] rangeC = {-40.0f, -74.0f};
    public static final float[] rangeD = {-70.0f, -60.0f};
    public static final float[] rangeE = {40.0f, -22.0f};
    /** The north seat's callout (the trump float), from the seat's anchor; its label grows rightwards. */
    public static final float[] north = {-22.0f, -58.0f};
    public static final float[] rangeG = {-22.0f, -58.0f};
    public static final float[] rangeH = {40.0f, -40.0f};
    /** The west seat's callout: it starts 4 right of the anchor and grows rightwards. */
    public static final float[] west = {4.0f, -56.0f};
    /** The east seat's callout: it ends 4 left of the anchor (it grows leftwards), mirroring the west one. */
    public static final float[] east = {-4.0f, -56.0f};
    public static final float[] rangeK = {40.0f, -12.0f};
}
