/*
 * Resume frame for HostEarningsViewModel.loadPage. invokeSuspend saves the resumed value in
 * result, then calls loadPage again with 0L for both long arguments and itself as the
 * continuation.
 */
package app.mirolix;

public final class ClearCursorContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final HostEarningsViewModel viewModel;

    public ClearCursorContinuation(HostEarningsViewModel hostEarningsViewModel, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = hostEarningsViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks this continuation as resumed
        this.label |= Integer.MIN_VALUE;
        return HostEarningsViewModel.loadPage(this.viewModel, 0L, 0L, this);
    }
}
