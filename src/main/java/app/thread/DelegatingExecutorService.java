/*
 * ExecutorService that forwards every call unchanged to one ThreadPoolExecutor, so pool size,
 * queueing, rejection and shutdown follow that executor's settings. If other holders share the
 * executor, shutting it down here stops it for them as well.
 */
package app.thread;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class DelegatingExecutorService implements ExecutorService {
    /**
     * 10 seconds, which is 10,000 ms.
     */
    public static final long KEEP_ALIVE_MILLIS = TimeUnit.SECONDS.toMillis(10L);
    public static volatile int activeCount;
    public final ThreadPoolExecutor executor;

    public DelegatingExecutorService(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }

    /**
     * After shutdown the executor's rejection handler decides what happens; the default handler
     * throws RejectedExecutionException.
     */
    public final void execute(Runnable command) {
        executor.execute(command);
    }

    /**
     * Blocks until every task has finished, normally or by exception, then returns their Futures
     * in the order of the input.
     */
    public final List invokeAll(Collection tasks) throws InterruptedException {
        return executor.invokeAll(tasks);
    }

    /**
     * Returns the result of one task that completed without throwing and cancels the rest; it
     * throws ExecutionException if no task succeeded.
     */
    public final Object invokeAny(Collection tasks) throws InterruptedException, ExecutionException {
        return executor.invokeAny(tasks);
    }

    public final boolean isShutdown() {
        return executor.isShutdown();
    }

    public final boolean isTerminated() {
        return executor.isTerminated();
    }

    public final void shutdown() {
        executor.shutdown();
    }

    /**
     * Interrupts running tasks and returns the tasks still in the queue, which then never start.
     */
    public final List shutdownNow() {
        return executor.shutdownNow();
    }

    public final Future submit(Runnable task) {
        return executor.submit(task);
    }

    /**
     * ThreadPoolExecutor's string includes the run state and the pool, active, queued and
     * completed counts.
     */
    public final String toString() {
        return executor.toString();
    }

    @Override
    public final List invokeAll(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return executor.invokeAll(tasks, timeout, unit);
    }

    @Override
    public final Object invokeAny(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return executor.invokeAny(tasks, timeout, unit);
    }

    @Override
    public final Future submit(Runnable task, Object result) {
        return executor.submit(task, result);
    }

    @Override
    public final Future submit(Callable task) {
        return executor.submit(task);
    }
}
