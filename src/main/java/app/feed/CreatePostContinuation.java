/*
 * Resume state for MultiTypeDispatcher.createPost: invokeSuspend saves the resumed value in
 * result, sets the top bit of label to mark a resumption, and calls createPost again with this
 * object and null for the other two arguments.
 */
package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CreatePostContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final MultiTypeDispatcher dispatcher;

    public CreatePostContinuation(MultiTypeDispatcher multiTypeDispatcher, ContinuationImpl continuation) {
        super(continuation);
        this.dispatcher = multiTypeDispatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.dispatcher.createPost(null, null, this);
    }
}
