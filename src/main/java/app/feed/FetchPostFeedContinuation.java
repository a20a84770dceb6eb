/*
 * Resume state for MultiTypeDispatcher.fetchPostFeed: invokeSuspend saves the resumed value in
 * result, sets the top bit of label to mark a resumption, and calls fetchPostFeed again with two 0
 * arguments and this object.
 */
package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchPostFeedContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final MultiTypeDispatcher dispatcher;

    public FetchPostFeedContinuation(MultiTypeDispatcher multiTypeDispatcher, ContinuationImpl continuation) {
        super(continuation);
        this.dispatcher = multiTypeDispatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.dispatcher.fetchPostFeed(0, 0, this);
    }
}
