package app.work.timer;

import java.util.HashMap;
import java.util.Objects;

/**
 * Keeps the pending timeout tasks and their work entries, keyed by work id.
 */
public final class WorkTimer {

    static { g2.p_2.d("WorkTimer"); }

    public final X5.d_2 scheduler;

    /**
     * A key stays in runnables only until it is cancelled or its timeout task runs.
     */
    public final HashMap<p2.j_2, WorkTimeoutTask> runnables = new HashMap<>();
    public final HashMap<p2.j_2, WorkEntry> works = new HashMap<>();
    public final Object lock = new Object();

    public WorkTimer(X5.d_2 scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Drops the pending timeout task and work entry for [key], if there is one.
     */
    public final void cancelWork(p2.j_2 key) {
        // Shares [lock] with WorkTimeoutTask.run, so a cancel and a firing timeout never both act
        // on one key.
        synchronized (lock) {
            WorkTimeoutTask existingRunnable = runnables.remove(key);
            if (existingRunnable != null) {
                g2.p_2 logger = g2.p_2.c();
                Objects.toString(key);
                logger.getClass();
                // The work entry is dropped only when a timeout task was registered; an unknown
                // key leaves works unchanged.
                works.remove(key);
            }
        }
    }
}
