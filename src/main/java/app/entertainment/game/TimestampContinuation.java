/*
 * Saves recordTimestamp's state across suspensions: the id, a value, the held Mutex, the
 * timestamp, the last result and the label. invokeSuspend stores the result, sets label's top bit
 * and re-enters recordTimestamp with this object.
 */
package app.entertainment.game;

import app.timing.TimestampRepository;

public final class TimestampContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Integer savedId;
    public Object savedValue;
    public kotlinx.coroutines.sync.Mutex savedLock;
    public long timestamp;
    public Object result;
    public int label;
    public final TimestampRepository owner;

    public TimestampContinuation(TimestampRepository owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.recordTimestamp(null, 0L, null, this);
    }
}
