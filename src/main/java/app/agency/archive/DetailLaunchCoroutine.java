/*
 * Starts the archive detail screen's work. Invoked with a CoroutineScope, it launches
 * ArchiveDetailLoadCoroutine and ArchiveDetailErrorCollector for the activity in that scope, using
 * the empty context and default start, then completes without suspending. create copies the
 * activity binding into a new instance and puts the scope in value. invoke chains create and
 * invokeSuspend, which casts value back to CoroutineScope.
 */
package app.agency.archive;

import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity;

import app.util3.AppUtils;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class DetailLaunchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DordeMexArchiveDetailActivity activity;
    public Object value;

    public DetailLaunchCoroutine(DordeMexArchiveDetailActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        DetailLaunchCoroutine continuation = new DetailLaunchCoroutine(activity, completion);
        continuation.value = value;
        return continuation;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(result);
        CoroutineScope scope = (CoroutineScope) value;
        DordeMexArchiveDetailActivity activity = this.activity;
        // The load is launched before the error collector, but launch does not wait, so either may
        // begin running first.
        BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ArchiveDetailLoadCoroutine(activity, null));
        BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ArchiveDetailErrorCollector(activity, null));
        return Unit.INSTANCE;
    }

    /**
     * Always returns Unit and drops both what invokeSuspend returns and the two Jobs, so callers
     * get no handle on the launched work.
     */
    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope typedScope = (CoroutineScope) scope;
        DetailLaunchCoroutine continuation = (DetailLaunchCoroutine) create(typedScope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }
}
