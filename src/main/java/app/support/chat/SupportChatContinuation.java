/*
 * Resume state for SupportChatActivity.uploadImage, with the label, the last result, an int in
 * savedState and an object in L$0; invokeSuspend stores the result, flags the label and calls the
 * static uploadImage again with the owner, a null argument and itself.
 */
package app.support.chat;

import com.solvifen.app.feature.support.SupportChatActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SupportChatContinuation extends ContinuationImpl {
    public int label;
    public final SupportChatActivity owner;

    public Object result;
    public int savedState;
    public Object L$0;

    public SupportChatContinuation(SupportChatActivity supportChatActivity, ContinuationImpl $completion) {
        super($completion);
        this.owner = supportChatActivity;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // mark the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return SupportChatActivity.uploadImage(this.owner, null, this);
    }
}
