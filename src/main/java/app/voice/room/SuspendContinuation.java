/*
 * Continuation for CoroutineAdapter.invokeSuspend. When resumed it saves the result, sets the top
 * bit of state and re-enters invokeSuspend with a null first argument and itself.
 */
package app.voice.room;

public final class SuspendContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int state;
    public final CoroutineAdapter target;

    public SuspendContinuation(CoroutineAdapter coroutineAdapter, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.target = coroutineAdapter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.target.invokeSuspend(null, this);
    }
}
