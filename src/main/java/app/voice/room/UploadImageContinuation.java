/*
 * Continuation for LantaRenEntry.uploadPresignedImage. On resumption it stores the incoming value
 * in value rather than result, sets the top bit of state and calls uploadPresignedImage again with
 * null, 0, null and itself.
 */
package app.voice.room;

public final class UploadImageContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public Object value;
    public int state;
    public final LantaRenEntry target;

    public UploadImageContinuation(LantaRenEntry lantaRenEntry, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.target = lantaRenEntry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.target.uploadPresignedImage(null, 0, null, this);
    }
}
