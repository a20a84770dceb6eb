/*
 * Resume state for MultiTypeDispatcher.updatePost: invokeSuspend saves the resumed value in
 * result, sets the top bit of label to mark a resumption, and calls updatePost again with 0, two
 * nulls and this object.
 */
package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdatePostContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final MultiTypeDispatcher dispatcher;

    public UpdatePostContinuation(MultiTypeDispatcher multiTypeDispatcher, ContinuationImpl continuation) {
        super(continuation);
        this.dispatcher = multiTypeDispatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.dispatcher.updatePost(0, null, null, this);
    }
}
