/*
 * Global layout listener for an activity that it holds only by weak reference, so the listener
 * does not keep the activity alive. Each layout pass calls dispatchLayout, which wraps this
 * listener in a RunnableTask with argument 1. The task runs at once on the main thread; from any
 * other thread it is posted to a handler on the main looper.
 */
package app.events2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;

import app.belvera.BelveRa;
import app.dispatch2.RunnableTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ActivityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final HashMap<Integer, ActivityLayoutListener> listeners = new HashMap<>();
    /**
     * Weak reference, so a destroyed activity can still be collected while this listener is
     * registered.
     */
    public final WeakReference activity;
    public final Handler handler;
    public final AtomicBoolean posted;

    public ActivityLayoutListener(Activity activity) {
        this.activity = new WeakReference(activity);
        // The handler is bound to the main looper, so posted tasks run on the UI thread whichever
        // thread built the listener.
        this.handler = new Handler(Looper.getMainLooper());
        this.posted = new AtomicBoolean(false);
    }

    public final void dispatchLayout() {
        // Does nothing while BelveRa tracks this instance; a throw is reported, not passed into
        // the layout pass.
        if (!BelveRa.isTracked(this)) {
            try {
                RunnableTask runnableTask = new RunnableTask(this, 1);
                // Running directly when already on the main thread avoids waiting for a later
                // message-loop turn.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    runnableTask.run();
                } else {
                    this.handler.post(runnableTask);
                }
            } catch (Throwable throwable) {
                BelveRa.report(throwable, this);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        if (!BelveRa.isTracked(this)) {
            try {
                this.dispatchLayout();
            } catch (Throwable throwable) {
                BelveRa.report(throwable, this);
            }
        }
    }
}
