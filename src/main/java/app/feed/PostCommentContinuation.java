/*
 * Resume state for MultiTypeDispatcher.postComment: invokeSuspend saves the resumed value in
 * result, sets the top bit of label to mark a resumption, and calls postComment again, passing
 * this object second, after 0 and before two nulls.
 */
package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PostCommentContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final /* synthetic */ MultiTypeDispatcher this$0;

    public PostCommentContinuation(MultiTypeDispatcher multiTypeDispatcher, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = multiTypeDispatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.postComment(0, this, null, null);
    }
}
