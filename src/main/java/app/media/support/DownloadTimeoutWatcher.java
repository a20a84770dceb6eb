/*
 * Combines a drag flag, the last released value and a deadline from an uptime clock: callers set
 * tracking while dragging, then on release store pending and set holdUntil to now plus
 * delayMillis.
 */
package app.media.support;

/**
 * A seek-bar throttle that ignores far-off progress updates for a while after a user drag.
 */
public final class DownloadTimeoutWatcher {
    public long holdUntil;
    public int threshold;
    public final long delayMillis;
    /**
     * Held as Object and cast to a Kotlin Function0 returning a Number on each read.
     */
    public final Object clock;
    public boolean tracking;
    public Object pending;

    /**
     * Example: pending 500, threshold 10; before holdUntil 530 is dropped, while 505 passes and
     * clears pending, ending all later comparisons.
     */
    public boolean allowsProgress(final int progress) {
        if (this.tracking) {
            return false;
        } else {
            Integer last = (Integer) this.pending;
            if (last != null) {
                if (Math.abs(progress - last.intValue()) > this.threshold
                    && ((Number) ((kotlin.jvm.functions.Function0) this.clock).invoke()).longValue() < this.holdUntil) {
                    return false;
                }

                this.pending = null;
            }

            return true;
        }
    }

    public DownloadTimeoutWatcher(final int threshold, final long delayMillis) {
        this.threshold = threshold;
        this.delayMillis = delayMillis;
        this.clock = UptimeMillisFunctionKt.getUptimeMillisFunction();
    }
}
