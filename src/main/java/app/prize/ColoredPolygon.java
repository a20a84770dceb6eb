/*
 * Holds one fill color and a flat float array of coordinates, kept as passed.
 */
package app.prize;

public final class ColoredPolygon {
    public final int color;
    public final float[] points;

    public ColoredPolygon(int i, float... fArr) {
        this.color = i;
        this.points = fArr;
    }
}
