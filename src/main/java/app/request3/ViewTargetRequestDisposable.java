/*
 * Holds one view-target request with its job and lifecycle host, and keeps the view's
 * ViewTargetRequestManager pointing at the newest such holder. Both start and onAttach cancel and
 * detach the holder the manager held before, then install this one. onAttach also throws
 * CancellationException when the view is not attached to a window. onDestroy restarts the
 * manager's cleanup coroutine.
 */
package app.request3;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.player.LifecycleHost;

import app.imageloader.ImageUtils;

import loader.ControllerImpl;

import targets.ViewTarget;

import kotlinx.coroutines.Deferred;

import java.util.concurrent.CancellationException;

/**
 * A request delegate for requests that target an [ImageView].
 */
public final class ViewTargetRequestDisposable implements RequestLifecycle {

    /**
     * ViewTargetRequestManager uses this to enqueue the request again when the view is reattached.
     */
    public final ControllerImpl viewTarget;

    public final ImageRequest request;

    public final ViewTarget view;


    public final LifecycleHost lifecycle;

    public final Deferred job;


    public ViewTargetRequestDisposable(@NonNull ControllerImpl viewTarget, @NonNull ImageRequest request, @NonNull ViewTarget view, @NonNull LifecycleHost lifecycle, @NonNull Deferred job) {
        this.viewTarget = viewTarget;
        this.request = request;
        this.view = view;

        this.lifecycle = lifecycle;
        this.job = job;
    }

    @Override
    public void onAttach() {
        // Nothing to do while the view is attached to a window.
        if (view.imageView.isAttachedToWindow()) {
            return;
        }

        // Off window, this holder still replaces the manager's previous one, so a later
        // onViewAttachedToWindow enqueues this request; the CancellationException then aborts the
        // caller.
        ViewTargetRequestManager requestManager = ImageUtils.getRequestDelegate(view.imageView);
        ViewTargetRequestDisposable previousLifecycle = requestManager.target;
        if (previousLifecycle != null) {
            // Same teardown as DisposeCoroutine: the old job is cancelled, and its view and then
            // the old holder itself are passed to attachLifecycle.
            previousLifecycle.job.cancel(null);

            LifecycleHost requestManager2 = previousLifecycle.lifecycle;
            ViewTarget target = previousLifecycle.view;
            if (target != null)
                requestManager2.attachLifecycle(target);
            requestManager2.attachLifecycle(previousLifecycle);
        }

        requestManager.target = this;

        throw new CancellationException("'ViewTarget.view' must be attached to a window.");
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Destroying the lifecycle triggers the manager's restart, which launches a
        // DisposeCoroutine that clears the current target.
        ImageUtils.getRequestDelegate(view.imageView).restart();
    }

    @Override
    public void start() {
        // Registers this holder, and its view when there is one, with the host before taking over
        // the manager's target slot.
        lifecycle.onLifecycleChanged(this);
        ViewTarget requestManager = this.view;
        if (requestManager != null) {
            LifecycleHost lifecycle = this.lifecycle;
            lifecycle.attachLifecycle(requestManager);
            lifecycle.onLifecycleChanged(requestManager);
        }

        // The manager for this ImageView holds a single target slot. Any previous holder in it is
        // torn down before this one is stored.
        ViewTargetRequestManager requestManager2 = ImageUtils.getRequestDelegate(view.imageView);

        ViewTargetRequestDisposable previousLifecycle = requestManager2.target;
        if (previousLifecycle != null) {
            previousLifecycle.job.cancel(null);

            LifecycleHost requestManager3 = previousLifecycle.lifecycle;
            ViewTarget target = previousLifecycle.view;
            if (target != null)
                requestManager3.attachLifecycle(target);
            requestManager3.attachLifecycle(previousLifecycle);
        }

        requestManager2.target = this;
    }
}
