/*
 * Continuation for the portal view model's load. When resumed, it stores the delivered value in
 * result, sets the sign bit of label, and calls load again with itself.
 */
package app.agency.portal;

public final class PortalContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public final DordeMexPortalViewModel owner;
    public Object result;

    public PortalContinuation(DordeMexPortalViewModel viewModel, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.load(this);
    }
}
