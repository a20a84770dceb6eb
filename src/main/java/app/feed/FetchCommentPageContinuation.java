/*
 * Resume state for MultiTypeDispatcher.fetchCommentPage: invokeSuspend saves the resumed value in
 * result, sets the top bit of label to mark a resumption, and calls fetchCommentPage again with
 * this object after three 0 arguments.
 */
package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchCommentPageContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final MultiTypeDispatcher dispatcher;

    public FetchCommentPageContinuation(MultiTypeDispatcher multiTypeDispatcher, ContinuationImpl continuation) {
        super(continuation);
        this.dispatcher = multiTypeDispatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.dispatcher.fetchCommentPage(0, 0, 0, this);
    }
}
