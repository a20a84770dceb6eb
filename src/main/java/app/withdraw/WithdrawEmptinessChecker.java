/*
 * Suspend predicate over withdraw history lookups. It returns true when either the countries or
 * the methods collection is non-empty, and false only when both are empty. create stores its
 * argument in pair, and invokeSuspend then reads and casts it.
 */
package app.withdraw;

import java.util.Collection;

import app.util3.AppUtils;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;

public final class WithdrawEmptinessChecker extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object pair;

    public WithdrawEmptinessChecker(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        WithdrawEmptinessChecker withdrawEmptinessChecker = new WithdrawEmptinessChecker(2, continuation);
        withdrawEmptinessChecker.pair = obj;
        return withdrawEmptinessChecker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        WithdrawHistoryLookups historyFilter = (WithdrawHistoryLookups) this.pair;
        return Boolean.valueOf(!((Collection) historyFilter.getCountries()).isEmpty() || !((Collection) historyFilter.getMethods()).isEmpty());
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A fresh instance is made per call, and the body has no suspension point. The Boolean
        // therefore comes straight back, and the continuation argument only becomes the new
        // instance's completion.
        return ((WithdrawEmptinessChecker) create((WithdrawHistoryLookups) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
