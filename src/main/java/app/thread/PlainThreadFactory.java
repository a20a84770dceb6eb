/*
 * Returns a new WorkerThread, built with 1, for each runnable.
 */
package app.thread;

import java.util.concurrent.ThreadFactory;

import worker.WorkerThread;

public final class PlainThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new WorkerThread(runnable, 1);
    }
}
