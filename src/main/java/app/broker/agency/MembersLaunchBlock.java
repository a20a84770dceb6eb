/*
 * Invoked in a coroutine scope, launches MembersFetchBlock and MembersRefreshBlock as two children
 * of that scope for the members activity. Each invocation goes through create, which builds a new
 * instance bound to the same activity and records the scope in L$0. invokeSuspend then reads that
 * scope back, fires both launches and returns Unit without suspending, so the two blocks run
 * independently until they finish or the scope is cancelled.
 */
package app.broker.agency;

import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity;

import kotlinx.coroutines.BuildersKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.util3.AppUtils;

public final class MembersLaunchBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;
    public final DordeMexBrokerMembersActivity this$0;

    public MembersLaunchBlock(DordeMexBrokerMembersActivity dordeMexBrokerMembersActivity, Continuation continuation) {
        super(2, continuation);
        this.this$0 = dordeMexBrokerMembersActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MembersLaunchBlock membersLaunchBlock = new MembersLaunchBlock(this.this$0, continuation);
        // Required before invokeSuspend, which casts this field to CoroutineScope and uses it as
        // the parent for both launches.
        membersLaunchBlock.L$0 = obj;
        return membersLaunchBlock;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        MembersLaunchBlock membersLaunchBlock = (MembersLaunchBlock) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        membersLaunchBlock.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        DordeMexBrokerMembersActivity activity = this.this$0;
        // Default start schedules the fetch block at once; the refresh block is launched straight
        // after, and neither waits for the other.
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new MembersFetchBlock(activity, null));
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new MembersRefreshBlock(activity, null));
        return Unit.INSTANCE;
    }
}
