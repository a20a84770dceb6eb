/*
 * TimeInterpolator that follows an underdamped spring curve, returning exactly 0 and 1 outside the
 * open interval (0, 1).
 */
package app.chat2;

import android.animation.TimeInterpolator;

/**
 * Damped spring interpolator:
 * progress(t) = 1 - e^(-damping*omega*t) * (cos(dampedOmega*t) + (damping*omega/dampedOmega) * sin(dampedOmega*t)).
 */
public final class SpringInterpolator implements TimeInterpolator {
    public final double damping;

    public final double omega;

    public final double dampedOmega;

    public SpringInterpolator(float damping) {
        super();
        // The clamp keeps damping strictly between 0 and 1, so the square root below stays real
        // and the division cannot be by zero.
        this.damping = kotlin.ranges.RangesKt.coerceIn(damping, 0.05f, 0.999f);
        // omega = ln(1000)/damping makes the envelope e^(-damping*omega*t) equal 1/1000 at t = 1;
        // for example, damping 0.5 gives omega of about 13.8.
        double K = Math.log(1000.0) / this.damping;
        this.omega = K;
        this.dampedOmega = K * Math.sqrt(1 - this.damping * this.damping);
    }

    @Override
    public float getInterpolation(float t) {
        if (t <= 0f) {
            return 0f;
        }
        if (t >= 1f) {
            return 1f;
        }
        double d = t;
        double env = Math.exp(-(damping * omega) * d);
        double y = 1.0 - env * (Math.cos(dampedOmega * d) + (damping * omega / dampedOmega) * Math.sin(dampedOmega * d));
        return (float) y;
    }
}
