/*
 * Binds a Deferred job to a LifecycleHost. start hands this observer to the host's
 * onLifecycleChanged, and onDetach passes it to attachLifecycle. When the observed lifecycle is
 * destroyed, the job is cancelled with no cause.
 */
package app.request3;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.player.LifecycleHost;

import kotlinx.coroutines.Deferred;

/**
 * A [RequestLifecycle] implementation that stores the job and cancels it when [onDestroy]
 * is called.
 */
public final class RequestLifecycleObserver implements RequestLifecycle {

    public final LifecycleHost requestManager;
    public final Deferred job;

    public RequestLifecycleObserver(LifecycleHost requestManager, Deferred job) {
        this.requestManager = requestManager;
        this.job = job;
    }

    @Override
    public void onDetach() {
        requestManager.attachLifecycle(this);
    }

    @Override
    public void start() {
        requestManager.onLifecycleChanged(this);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        job.cancel(null);
    }
}
