/*
 * Immutable Spec value whose constructor stores its six floats in argument order as the start
 * point, controlX, the end point and radius; nothing is validated or derived.
 */
package app.banner;

public final class BoundsSpec implements Spec {
    public final float startX;
    public final float startY;
    public final float controlX;
    public final float endX;
    public final float endY;
    public final float radius;

    public BoundsSpec(float f, float f2, float f3, float f4, float f5, float f6) {
        this.startX = f;
        this.startY = f2;
        this.controlX = f3;
        this.endX = f4;
        this.endY = f5;
        this.radius = f6;
    }
}
