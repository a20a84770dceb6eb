package app.voice.room;

/**
 * Holds state for one suspension of invokeSuspend and re-enters it with the result.
 */
public final class SuspendContinuation extends Md.c_2 {
    public Object result;
    public int state;
    public final CoroutineAdapter target;

    public SuspendContinuation(CoroutineAdapter coroutineAdapter, Kd.d_2 continuation) {
        super(continuation);
        this.target = coroutineAdapter;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        // Sets the top bit of state so the resumed call knows it is being resumed rather than
        // started.
        this.state |= Integer.MIN_VALUE;
        return this.target.invokeSuspend(null, this);
    }
}
