/*
 * Saved state for a suspended MessageSender.sendMessage call: the locals it keeps across a pause,
 * its label and the value it resumes with.
 */
package app.chat4;

public final class SendContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Exception L$2;
    public int I$0;
    public int label;
    public final MessageSender owner;
    public Object result;

    public SendContinuation(MessageSender messageSender, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = messageSender;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Called with null and 0, so sendMessage has to take its real inputs from this object.
        return this.owner.sendMessage(null, 0, this);
    }
}
