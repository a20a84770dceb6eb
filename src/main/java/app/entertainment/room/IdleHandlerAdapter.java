/*
 * Android idle handler that runs a ContextTask once when the message queue has no more pending
 * work.
 */
package app.entertainment.room;

import android.os.MessageQueue;

import app.tasks.ContextTask;

public final class IdleHandlerAdapter implements MessageQueue.IdleHandler {
    public final ContextTask task;

    public IdleHandlerAdapter(ContextTask contextTask) {
        this.task = contextTask;
    }

    @Override
    public final boolean queueIdle() {
        this.task.run();
        // Returning false tells MessageQueue to remove this handler, so the task does not run
        // again on later idle periods.
        return false;
    }
}
