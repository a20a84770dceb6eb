package app.mirolix;

/**
 * Continuation that keeps the result and re-enters resolveAgency when resumed.
 */
public final class ClearCacheContinuation extends Md.c_2 {
    public int label;
    public Object result;
    public final MiroLixViewModel2 viewModel;

    public ClearCacheContinuation(MiroLixViewModel2 miroLixViewModel2, Md.c_2 continuation) {
        super(continuation);
        this.viewModel = miroLixViewModel2;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        // the sign bit marks this continuation as resumed
        this.label |= Integer.MIN_VALUE;
        return MiroLixViewModel2.resolveAgency(this.viewModel, null, this);
    }
}
