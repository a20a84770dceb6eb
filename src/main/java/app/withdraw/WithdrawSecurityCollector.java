/*
 * Coroutine body run for each WithdrawSecurityDto it receives. create keeps only the owner, so the
 * DTO's content is dropped. While the flow sheet still has a binding, the body re-runs the sheet's
 * step action.
 */
package app.withdraw;

import com.solvifen.app.core.network.model.WithdrawSecurityDto;

import app.util3.AppUtils;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class WithdrawSecurityCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WithdrawFlowSheet owner;

    public WithdrawSecurityCollector(WithdrawFlowSheet withdrawFlowSheet, Continuation continuation) {
        super(2, continuation);
        this.owner = withdrawFlowSheet;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new WithdrawSecurityCollector(owner, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        // A null binding means the sheet has no view at that moment, so nothing runs for that
        // emission.
        if (owner.binding != null) {
            WithdrawFlowSheet.runStepAction(owner);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((WithdrawSecurityCollector) create((WithdrawSecurityDto) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
