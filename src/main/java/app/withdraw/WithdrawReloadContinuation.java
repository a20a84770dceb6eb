/*
 * Coroutine body with the same effect as WithdrawRefreshContinuation: the wallet balance view
 * model restores its state from cache, with no suspension point, and the body ends with Unit.
 */
package app.withdraw;

import app.util3.AppUtils;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;

public final class WithdrawReloadContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WalletBalanceViewModel owner;

    public WithdrawReloadContinuation(WalletBalanceViewModel walletBalanceViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = walletBalanceViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new WithdrawReloadContinuation(owner, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        owner.restoreFromCache();
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A new instance is created for every call, and the cast scope is never used. The constant
        // Unit is returned after the body has run.
        WithdrawReloadContinuation withdrawReloadContinuation = (WithdrawReloadContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        withdrawReloadContinuation.invokeSuspend(unit);
        return unit;
    }
}
