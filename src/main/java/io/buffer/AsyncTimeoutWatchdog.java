/*
 * Thread whose behavior depends on mode. Mode 0, set by the name-only constructor, services the
 * AsyncTimeout queue: under AsyncTimeout.lock it takes the next node from Navigator.awaitTimeout,
 * then calls timedOut on it outside the lock. Mode 1 and every other value lower the thread's
 * priority and then run the wrapped Runnable.
 */
package io.buffer;

import android.os.Process;

import java.util.concurrent.locks.ReentrantLock;

import support.Navigator;

public final class AsyncTimeoutWatchdog extends Thread {

    public final int mode;

    public AsyncTimeoutWatchdog(String str) {
        super(str);
        this.mode = 0;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                // An interrupt is swallowed and the outer loop waits again; the only exit is
                // reaching the head node.
                while (true) {
                    try {
                        while (true) {
                            ReentrantLock reentrantLock = AsyncTimeout.lock;
                            ReentrantLock reentrantLock2 = AsyncTimeout.lock;
                            reentrantLock2.lock();
                            AsyncTimeout node;
                            try {
                                node = Navigator.awaitTimeout();
                                // Reaching the head again means the queue is idle: stop the watchdog.
                                if (node == AsyncTimeout.head) {
                                    AsyncTimeout.head = null;
                                    return;
                                }
                            } finally {
                                reentrantLock2.unlock();
                            }
                            // timedOut runs after unlocking so its work never holds the queue
                            // lock; a null node triggers nothing.
                            if (node != null) {
                                node.timedOut();
                            }
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
            case 1:
                // On Android a larger value means a lower priority, and 10 is the background
                // level.
                Process.setThreadPriority(9);
                super.run();
                break;
            default:
                Process.setThreadPriority(10);
                super.run();
                break;
        }
    }

    public AsyncTimeoutWatchdog(Runnable runnable, int i) {
        super(runnable);
        this.mode = i;
    }
}
