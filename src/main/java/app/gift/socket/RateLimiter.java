/*
 * Process-wide throttle that allows at most one action per 5000 ms, measured with
 * SystemClock.elapsedRealtime. The state is one static timestamp, guarded by locking the
 * singleton.
 */
package app.gift.socket;

import android.os.SystemClock;

public final class RateLimiter {
    public static final RateLimiter INSTANCE = new RateLimiter();
    private static final long thresholdMillis = 5000;
    public static Long lastAttemptMillis;

    // Grants at most one attempt within the threshold window.
    public static boolean tryAcquire() {
        RateLimiter instance = RateLimiter.INSTANCE;
        long now = SystemClock.elapsedRealtime();
        synchronized (instance) {
            Long l = lastAttemptMillis;
            if (l != null) {
                long elapsed = now - l;
                // A refused call does not move the timestamp, so the window always counts from the
                // last granted call. With a grant at 10000, calls at 14999 are refused and a call
                // at 15000 is granted. A negative gap is treated as outside the window.
                if (0L <= elapsed && elapsed < thresholdMillis) {
                    return false;
                }
            }
            lastAttemptMillis = now;
            return true;
        }
    }
}
