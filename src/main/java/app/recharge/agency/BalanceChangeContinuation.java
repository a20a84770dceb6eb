/*
 * Runs for each long value delivered to it and tracks that value as the wallet fragment's
 * pendingId. When a previous value existed and differs from the new one, the view model is put
 * into loading and refreshing state. The very first value, or a repeat of the same value, is only
 * stored. For example, null then 5 stores 5 quietly, while 5 then 7 stores 7 and sets both flags.
 * invoke builds a fresh instance through create, which unboxes the Number argument, and runs its
 * body at once.
 */
package app.recharge.agency;

import app.util3.AppUtils;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

public final class BalanceChangeContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RechargeAgencyWalletFragment owner;
    public long value;
    
    public BalanceChangeContinuation(RechargeAgencyWalletFragment rechargeAgencyWalletFragment, Continuation continuation) {
        super(2, continuation);
        this.owner = rechargeAgencyWalletFragment;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        BalanceChangeContinuation balanceChangeContinuation = new BalanceChangeContinuation(this.owner, continuation);
        balanceChangeContinuation.value = ((Number) obj).longValue();
        return balanceChangeContinuation;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        long j = this.value;
        RechargeAgencyWalletFragment rechargeAgencyWalletFragment = this.owner;
        Long l = rechargeAgencyWalletFragment.pendingId;
        // The new value is stored before the comparison, which uses the previous value captured in
        // l.
        rechargeAgencyWalletFragment.pendingId = new Long(j);
        Unit unit = Unit.INSTANCE;
        if (l != null && l.longValue() != j) {
            rechargeAgencyWalletFragment.getViewModel().setLoading(true);
            rechargeAgencyWalletFragment.getViewModel().setRefreshing(true);
        }
        return unit;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        long longValue = ((Number) obj).longValue();
        BalanceChangeContinuation balanceChangeContinuation = (BalanceChangeContinuation) create(Long.valueOf(longValue), (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        balanceChangeContinuation.invokeSuspend(unit);
        return unit;
    }
}
