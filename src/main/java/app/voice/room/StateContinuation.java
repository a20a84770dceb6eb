/*
 * Carries a suspended LantaRenStateCache.evictRoom call. invokeSuspend stores the resumed value,
 * sets the sign bit of label to mark resumption and calls evictRoom again with this object.
 */
package app.voice.room;

/**
 * Holds the suspended state of LantaRenStateCache.evictRoom, along with its saved int and lock
 * fields.
 */
public final class StateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int I$0;
    public kotlinx.coroutines.sync.Mutex L$0;
    public Object result;
    public int label;
    public final LantaRenStateCache cache;

    public StateContinuation(LantaRenStateCache $receiver, kotlin.coroutines.jvm.internal.ContinuationImpl $completion) {
        super($completion);
        this.cache = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.cache.evictRoom(0, this);
    }
}
