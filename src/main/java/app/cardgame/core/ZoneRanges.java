/*
 * Three constant float pairs shared by the card table code.
 */
package app.cardgame.core;

public abstract class ZoneRanges {
    public static final float[] zoneA = {10.0f, 12.0f};
    public static final float[] zoneB = {6.0f, 12.0f};
    public static final float[] zoneC = {12.0f, 14.0f};
}
