/*
 * Resume frame for MiroLixViewModel2.resolveAgency. invokeSuspend keeps the resumed value in
 * result, then calls resolveAgency again with a null argument and itself as the continuation.
 */
package app.mirolix;

public final class ClearCacheContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final MiroLixViewModel2 viewModel;

    public ClearCacheContinuation(MiroLixViewModel2 miroLixViewModel2, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = miroLixViewModel2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks this continuation as resumed
        this.label |= Integer.MIN_VALUE;
        return MiroLixViewModel2.resolveAgency(this.viewModel, null, this);
    }
}
