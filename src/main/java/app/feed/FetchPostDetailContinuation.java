/*
 * Resume state for MultiTypeDispatcher.fetchPostDetail: invokeSuspend saves the resumed value in
 * result, sets the top bit of label to mark a resumption, and calls fetchPostDetail again with 0
 * and this object as continuation.
 */
package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchPostDetailContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final MultiTypeDispatcher dispatcher;

    public FetchPostDetailContinuation(MultiTypeDispatcher multiTypeDispatcher, ContinuationImpl continuation) {
        super(continuation);
        this.dispatcher = multiTypeDispatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.dispatcher.fetchPostDetail(0, this);
    }
}
