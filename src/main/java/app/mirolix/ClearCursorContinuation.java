package app.mirolix;

/**
 * Continuation that re-enters loadPage with both cursor values set to 0 when resumed.
 */
public final class ClearCursorContinuation extends Md.c_2 {
    public int label;
    public Object result;
    public final HostEarningsViewModel viewModel;

    public ClearCursorContinuation(HostEarningsViewModel hostEarningsViewModel, Md.c_2 continuation) {
        super(continuation);
        this.viewModel = hostEarningsViewModel;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        // the sign bit marks this continuation as resumed
        this.label |= Integer.MIN_VALUE;
        return HostEarningsViewModel.loadPage(this.viewModel, 0L, 0L, this);
    }
}
