/*
 * Thread factory that wraps each task in a WrappedRunnable holding this factory, asks the delegate
 * for the thread and renames it glide-<name>-thread-<n>, where n counts up from 0.
 */
package app.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import task.WrappedRunnable;

public final class NamedThreadFactory implements ThreadFactory {
    public final PlainThreadFactory delegate;
    public final AvatarPlaceholder policy = AvatarPlaceholder.DEFAULT;
    public final String name;
    public final boolean daemon;
    public final AtomicInteger counter = new AtomicInteger();

    public NamedThreadFactory(PlainThreadFactory delegate, String name, boolean daemon) {
        this.delegate = delegate;
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread result = delegate.newThread(new WrappedRunnable(this, false, r, 16));
        // getAndIncrement is atomic, so concurrent calls get distinct numbers; for the name disk,
        // the first thread is glide-disk-thread-0.
        result.setName("glide-" + name + "-thread-" + counter.getAndIncrement());
        return result;
    }
}
