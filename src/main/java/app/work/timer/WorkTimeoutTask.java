package app.work.timer;

import java.util.Objects;

/**
 * Runnable fired when the timeout for [key] expires; it does nothing if the key was already
 * cancelled.
 */
public final class WorkTimeoutTask implements Runnable {
    public final WorkTimer service;
    public final androidx.work.impl.model.WorkGenerationalId key;

    public WorkTimeoutTask(WorkTimer service, androidx.work.impl.model.WorkGenerationalId key) {
        this.service = service;
        this.key = key;
    }

    @Override
    public final void run() {
        // Holding the timer lock keeps this check-and-remove atomic with cancelWork, so a
        // cancelled key never fires its work.
        synchronized (service.lock) {
            // Only a key whose timeout task is still registered runs its work; one already
            // cancelled or fired falls through to the else branch.
            if (service.runnables.remove(key) != null) {
                WorkEntry task = service.works.remove(key);
                if (task != null) {
                    androidx.work.impl.model.WorkGenerationalId ctxVal = key;
                    j2.g_2 work = (j2.g_2) task;
                    androidx.work.Logger logger = androidx.work.Logger.get();
                    Objects.toString(ctxVal);
                    logger.getClass();
                    // The work runs on the entry's own executor, not on this timer thread.
                    work.h.execute(new j2.f_2(work, 0));
                }
            } else {
                androidx.work.Logger logger = androidx.work.Logger.get();
                key.toString();
                logger.getClass();
            }
        }
    }
}
