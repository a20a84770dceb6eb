/*
 * Coroutine body that clears a ViewTargetRequestManager's current target. It cancels that target's
 * job, hands the target's view and then the target itself to attachLifecycle on its LifecycleHost,
 * and sets the manager's target to null. create builds a fresh instance over the same manager for
 * the given completion. invoke runs create and then invokeSuspend directly.
 */
package app.request3;

import androidx.annotation.Nullable;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import app.player.LifecycleHost;

import app.util3.AppUtils;

import targets.ViewTarget;

public final class DisposeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ViewTargetRequestManager manager;

    public DisposeCoroutine(ViewTargetRequestManager manager, Continuation continuation) {
        super(2, continuation);
        this.manager = manager;
    }

    @Override
    public final Object invokeSuspend(@Nullable Object result) {
        AppUtils.throwIfFailure(result);

        ViewTargetRequestManager manager = this.manager;
        ViewTargetRequestDisposable requestManager = manager.target;
        // Null when no request is bound; in that case only the reset of the target field below
        // runs.
        if (requestManager != null) {
            requestManager.job.cancel(null);

            LifecycleHost previousLifecycle = requestManager.lifecycle;
            ViewTarget requestManager2 = requestManager.view;
            if (requestManager2 != null)
                previousLifecycle.attachLifecycle(requestManager2);
            previousLifecycle.attachLifecycle(requestManager);
        }

        // Remove the current target.
        manager.target = null;
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DisposeCoroutine(this.manager, completion);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Runs the body at once with Unit as the result; create ignores the coroutineScope
        // argument and keeps only the manager.
        return ((DisposeCoroutine) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
