/*
 * Holds the suspended state of WithdrawViewModel.executeRequest. On resume it calls the static
 * executeRequest with the owner, 0, null and this object as continuation.
 */
package app.withdraw;

import kotlin.Result;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class SuspendingFetchContinuation extends ContinuationImpl {
    public int index;
    public Object result;
    public int label;
    public final WithdrawViewModel owner;

    public SuspendingFetchContinuation(WithdrawViewModel withdrawViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.owner = withdrawViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object objExecuteRequest = WithdrawViewModel.executeRequest(this.owner, 0, null, this);
        // The COROUTINE_SUSPENDED marker is passed up untouched, so the caller suspends as well.
        // Any other value is wrapped in kotlin.Result before it is returned.
        return objExecuteRequest == CoroutineSingletons.COROUTINE_SUSPENDED ? objExecuteRequest : new Result(objExecuteRequest);
    }
}
