/*
 * Creates named threads for executors, taking the name, daemon flag and priority from the kind
 * fixed at construction.
 */
package app.voice;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int i) {
        kind = i;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable r) {
        // Kinds 0, 1, 3 and any other value give daemon threads, which do not keep the JVM alive;
        // kind 2 gives a non-daemon thread.
        switch (kind) {
            case 0: {
                Thread thread = new Thread(r, "c2c-voice-release");
                thread.setDaemon(true);
                return thread;
            }
            case 1: {
                Thread thread = new Thread(r, "acme-audio-health");
                thread.setDaemon(true);
                // Priority 1 equals Thread.MIN_PRIORITY, so this thread yields to threads at
                // normal priority.
                thread.setPriority(1);
                return thread;
            }
            case 2: {
                Thread thread = new Thread(r, "card-prewarm");
                thread.setPriority(1);
                return thread;
            }
            case 3: {
                Thread thread = new Thread(r, "EntryActivity-auth-check");
                thread.setDaemon(true);
                return thread;
            }
            default: {
                Thread thread = new Thread(r, "prefs-writer");
                thread.setDaemon(true);
                return thread;
            }
        }
    }
}
