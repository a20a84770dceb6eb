/*
 * Precomputes a timed flight from an origin to a target. Durations are scaled by a time factor,
 * the launch velocity is clamped to a cap that grows with the travel distance, and a radius grows
 * with distance up to a cap. All values are fixed in the constructor, so each new path needs a new
 * instance.
 */
package app.banner;

import app.cards2.TextStyles;

public final class MotionPath {
    public static final u3.r_2 DEFAULT_SPRING = new u3.r_2(TextStyles.easeSoftCurve);
    public final float originX;
    public final float originY;
    public final float controlX;
    public final float controlY;
    public final float targetX;
    public final float targetY;
    public final float duration;
    public final float ringDuration;
    public final float delay;
    public final float velocityX;
    public final float velocityY;
    public final float maxRadius;
    public final float offsetY;
    public final boolean expanded;

    public MotionPath(float f, float f2, float f3, float f4, float f5, float f6, float f7, boolean z, float f8, float f9, float f10, float f11) {
        this.originX = f;
        this.originY = f2;
        this.controlX = f3;
        this.controlY = f4;
        this.targetX = f5;
        this.targetY = f6;
        this.offsetY = f7;
        this.expanded = z;
        // Example with the last argument set to 1: expanded gives a duration of 460, otherwise
        // 380. ringDuration is 200, and delay is duration minus half of ringDuration, so a
        // duration of 380 gives a delay of 280.
        float f12 = (float) (z ? 460L : 380L);
        this.duration = f12 * f11;
        float f13 = 200.0f * f11;
        this.ringDuration = f13;
        this.delay = this.duration - (0.5f * f13);
        // Distance from the origin to the target raised by offsetY; for example, origin (0,0),
        // target (300,400) and offset 0 give 500.
        float hypot = (float) Math.hypot(f5 - f, (f6 - f7) - f2);
        float f14 = (this.delay / 1000.0f) * f8;
        // The velocity cap is f10*24 plus 60% of the distance; for example, f10=2 and a distance
        // of 500 give 348. The input velocities are scaled by the delay in seconds, so an input of
        // 2000 with a delay of 280 gives 560.
        float f15 = (f10 * 24.0f) + (hypot * 0.6f);
        float f16 = (this.delay / 1000.0f) * f9;
        float hypot2 = (float) Math.hypot(f14, f16);
        // Above the cap, the vector is shrunk proportionally and keeps its direction, so 560
        // becomes 348. The hypot2 > 0 test avoids dividing by zero when the cap is negative and
        // the vector is zero.
        if (hypot2 > f15 && hypot2 > 0.0f) {
            float f17 = f15 / hypot2;
            f14 *= f17;
            f16 *= f17;
        }
        this.velocityX = f14;
        this.velocityY = f16;
        // The radius grows linearly until the distance reaches 120*f10 and then stays at 24*f10;
        // with f10=2 and a distance of 500 it is 48.
        this.maxRadius = Math.min(1.0f, hypot / (120.0f * f10)) * (24.0f * f10);
    }
}
