/*
 * Attach-state listener for one ImageView that tracks the view's current
 * ViewTargetRequestDisposable. Attaching the view enqueues that holder's request again through its
 * ControllerImpl. Detaching cancels the holder's job and hands its view and the holder to
 * attachLifecycle, but leaves target set so a later attach can enqueue again. restart replaces any
 * running cleanup job with a new DisposeCoroutine, launched on GlobalScope with the IO dispatcher,
 * which clears target.
 */
package app.request3;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import app.heap.IoDispatcher;

import app.player.LifecycleHost;

import targets.ViewTarget;

public final class ViewTargetRequestManager implements View.OnAttachStateChangeListener {

    public final ImageView view;

    public Job job;

    public NullRequestData requestData;

    public ViewTargetRequestDisposable target;

    public boolean isAttached;

    public ViewTargetRequestManager(ImageView view) {
        this.view = view;
    }

    /**
     * Synchronized so that two concurrent restarts cannot both read the same old job and leave one
     * launched coroutine untracked.
     */
    public synchronized void restart() {
        kotlinx.coroutines.Job previousJob = job;
        if (previousJob != null) {
            previousJob.cancel(null);
        }
        job = BuildersKt.launch(GlobalScope.INSTANCE, IoDispatcher.INSTANCE.dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, new DisposeCoroutine(this, null));
        requestData = null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull View v) {
        ViewTargetRequestDisposable requestManager = this.target;
        if (requestManager == null) {
            return;
        }

        // isAttached stays unchanged when the view attaches with no target.
        isAttached = true;

        ImageRequest request = requestManager.request;
        requestManager.viewTarget.enqueue(request);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull View v) {
        ViewTargetRequestDisposable requestManager = this.target;
        if (requestManager != null) {
            requestManager.job.cancel(null);

            LifecycleHost previousLifecycle = requestManager.lifecycle;
            ViewTarget requestManager2 = requestManager.view;
            if (requestManager2 != null)
                previousLifecycle.attachLifecycle(requestManager2);
            previousLifecycle.attachLifecycle(requestManager);
        }
    }
}
