/*
 * Releases a semaphore permit at most once per shared flag, choosing the semaphore by action.
 * Action 0 uses this package's SvgaCache decode semaphore; 2 and any other value use the badge3
 * cache's load semaphore; 1 delegates to that cache's releaseLoadPermit. The compareAndSet from
 * false to true means that, whichever of this task and a completion callback holding the same flag
 * runs first, only that one returns the permit.
 */
package app.cache2;

import app.util3.AppUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CancelTask implements Runnable {
    public final AtomicBoolean cancelled;
    public final int action;

    public CancelTask(AtomicBoolean cancelled, int action) {
        this.action = action;
        this.cancelled = cancelled;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                    AtomicBoolean $cancelled = this.cancelled;
                    // If decoding already finished and set the flag, this does nothing, so the
                    // permit count is never raised twice for one acquire.
                    if ($cancelled.compareAndSet(false, true)) {
                        try {
                            SvgaCache.INSTANCE.getDecodeSemaphore().release();
                        } catch (Throwable th) {
                            AppUtils.createFailure(th);
                        }
                    }
                    return;
            case 1:
                // Action 1 hands the flag to the badge cache to release its own permit.
                app.badge3.SvgaCache.INSTANCE.releaseLoadPermit(this.cancelled);
                return;
            case 2:
                    AtomicBoolean $cancelled2 = this.cancelled;
                    if ($cancelled2.compareAndSet(false, true)) {
                        try {
                            app.badge3.SvgaCache.INSTANCE.getLoadSemaphore().release();
                        } catch (Throwable th2) {
                            AppUtils.createFailure(th2);
                        }
                    }
                    return;
            default:
                    // Unlike case 2, a failure to release here is swallowed without being
                    // reported.
                    AtomicBoolean $cancelled3 = this.cancelled;
                    if ($cancelled3.compareAndSet(false, true)) {
                        try {
                            app.badge3.SvgaCache.INSTANCE.getLoadSemaphore().release();
                        } catch (Exception e) {
                        }
                    }
                    return;
        }
    }
}
