/*
 * A Runnable that calls an ActionDispatcher with null when run, giving the callback no entity.
 */
package app.badge3;

import app.vip.center.ActionDispatcher;

public final class NullCallbackTask implements Runnable {
    public final ActionDispatcher callback;

    public NullCallbackTask(ActionDispatcher callback, int defaultSelector) {
        this.callback = callback;
    }

    public void run() {
        callback.invoke(null);
    }
}
