/*
 * Fires when a work item's time limit runs out. Under the timer's lock it removes the key from the
 * pending tasks. Only if an entry was still there does it also take out and notify the listener,
 * so a cancelWork that ran first turns this into a no-op.
 */
package app.work.timer;

import androidx.work.Logger;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.utils.WorkTimer.TimeLimitExceededListener;

import java.util.Objects;

public final class WorkTimeoutTask implements Runnable {
    public final WorkTimer service;
    public final WorkGenerationalId key;

    public WorkTimeoutTask(WorkTimer service, WorkGenerationalId key) {
        this.service = service;
        this.key = key;
    }

    @Override
    public final void run() {
        // The listener is called while the lock is held, so a concurrent cancelWork waits until it
        // returns.
        synchronized (service.lock) {
            if (service.runnables.remove(key) != null) {
                // The listener may be missing even when the task entry existed, hence the null
                // check.
                TimeLimitExceededListener task = service.works.remove(key);
                if (task != null) {
                    // The listener hands the work to its own executor, not to this timer thread.
                    task.onTimeLimitExceeded(key);
                }
            } else {
                Logger logger = Logger.get();
                key.toString();
                logger.getClass();
            }
        }
    }
}
