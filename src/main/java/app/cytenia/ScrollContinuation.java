/*
 * Continuation for C2CMessageRepository.fetchWithRetry that saves two ints, I$0 and I$1, across
 * suspension; invokeSuspend records the result, sets the sign bit of label and re-enters
 * fetchWithRetry with this object.
 */
package app.cytenia;

public final class ScrollContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public int label;
    public int I$0;
    public int I$1;
    public final C2CMessageRepository owner;
    public Object result;
    public ScrollContinuation(C2CMessageRepository owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return C2CMessageRepository.fetchWithRetry(owner, 0, this);
    }
}
