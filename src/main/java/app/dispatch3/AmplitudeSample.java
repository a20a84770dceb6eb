/*
 * Mutable holder for one timestamped amplitude reading together with its smoothed value.
 */
package app.dispatch3;

public final class AmplitudeSample {

    public long timeNanos;

    public float amplitude;

    public float smoothed;
}
