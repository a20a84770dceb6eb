/*
 * Pairs an ExecutorFactory with a Looper; mainInstance is a shared default, created at class load,
 * that uses the main thread's looper.
 */
package app.playservices;

import android.os.Looper;

import app.concurrent.ExecutorFactory;

public final class MainThreadConfig {
    public static final MainThreadConfig mainInstance = new MainThreadConfig(new ExecutorFactory(7), Looper.getMainLooper());
    public final ExecutorFactory factory;
    public final Looper looper;

    public MainThreadConfig(ExecutorFactory executorFactory, Looper looper) {
        this.factory = executorFactory;
        this.looper = looper;
    }
}
