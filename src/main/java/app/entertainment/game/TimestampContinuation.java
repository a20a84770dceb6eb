package app.entertainment.game;

import app.timing.TimestampRepository;

/**
 * State holder for owner.recordTimestamp; its fields keep locals, including the held lock, across
 * suspension.
 */
public final class TimestampContinuation extends Md.c_2 {
    public Integer savedId;
    public Object savedValue;
    public pe.d_2 savedLock;
    public long timestamp;
    public Object result;
    public int label;
    public final TimestampRepository owner;

    public TimestampContinuation(TimestampRepository owner, Md.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object g(Object result) {
        this.result = result;
        // The high bit tells recordTimestamp that this is a resume rather than a fresh call.
        label |= 0x80000000;
        return owner.recordTimestamp(null, 0L, null, this);
    }
}
