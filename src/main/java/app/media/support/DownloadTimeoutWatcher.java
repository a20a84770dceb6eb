package app.media.support;

import android.os.Looper;

import java.lang.ref.WeakReference;

import handlers.CallbackHandler;
import id.DownloadCallbacks;
import id.DownloadTask;
import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.logger.SudLogger;

/**
 * Two roles share this class: a main-looper download timeout check for a task, and a seek-bar
 * throttle that ignores far-off progress updates for a while after a user drag.
 */
public final class DownloadTimeoutWatcher {
    public long holdUntil;
    public int threshold;
    public final long delayMillis;
    public final Object clock;
    public boolean tracking;
    public Object pending;

    public DownloadTimeoutWatcher(DownloadTask task) {
        tracking = false;
        clock = new CallbackHandler(this, Looper.getMainLooper(), 0);
        threshold = 60;
        delayMillis = 1000L;
        pending = new WeakReference<>(task);
    }

    /**
     * Returns false while the user drags. After release, a value more than threshold away from the
     * released one is dropped until holdUntil; e.g. released at 500, threshold 60, a 400 arriving
     * before holdUntil is ignored. Matching or late values clear the held value.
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

    // Fails the task when it has been idle too long, otherwise lets it schedule the next check.
    public void checkTimeout() {
        // The task is held weakly, so a collected task ends the check chain.
        DownloadTask task = (DownloadTask) ((WeakReference) this.pending).get();
        if (task != null && task.isRunning()) {
            // The idle gap is compared in absolute terms, so a clock moving backwards also counts.
            if (Math.abs(System.currentTimeMillis() - task.lastActiveTime) > 60L) {
                LogUtils.file("SudDownloadTask", "download timeout");
                SudLogger.d(DownloadTask.TAG, "download timeout");
                task.notifyFailure(-10302, "download timeout");
                DownloadCallbacks callbacks = task.callbacks;
                if (callbacks != null) {
                    // Listeners are cleared after the failure is reported, so only that notice
                    // reaches them.
                    callbacks.listeners.clear();
                }
                task.request.cancel();
                return;
            }

            task.scheduleNextCheck();
        }
    }

    public DownloadTimeoutWatcher(final int threshold, final long delayMillis) {
        UptimeMillisFunction uptimeMillis = UptimeMillisFunction.INSTANCE;
        this.threshold = threshold;
        this.delayMillis = delayMillis;
        this.clock = uptimeMillis;
    }
}
