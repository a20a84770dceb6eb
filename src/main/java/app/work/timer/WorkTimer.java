package app.work.timer;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.utils.WorkTimer.TimeLimitExceededListener;

import java.util.HashMap;
import java.util.Objects;

/**
 * Keeps the pending timeout tasks and their work entries, keyed by work id.
 */
public final class WorkTimer {

    static { Logger.tagWithPrefix("WorkTimer"); }

    public final RunnableScheduler scheduler;

    /**
     * A key stays in runnables only until it is cancelled or its timeout task runs.
     */
    public final HashMap<WorkGenerationalId, WorkTimeoutTask> runnables = new HashMap<>();
    public final HashMap<WorkGenerationalId, TimeLimitExceededListener> works = new HashMap<>();
    public final Object lock = new Object();

    public WorkTimer(RunnableScheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Drops the pending timeout task and work entry for [key], if there is one.
     */
    public final void cancelWork(WorkGenerationalId key) {
        // Shares [lock] with WorkTimeoutTask.run, so a cancel and a firing timeout never both act
        // on one key.
        synchronized (lock) {
            WorkTimeoutTask existingRunnable = runnables.remove(key);
            if (existingRunnable != null) {
                Logger logger = Logger.get();
                Objects.toString(key);
                logger.getClass();
                // The work entry is dropped only when a timeout task was registered; an unknown
                // key leaves works unchanged.
                works.remove(key);
            }
        }
    }
}
