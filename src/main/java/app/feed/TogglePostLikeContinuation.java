/*
 * Resume state for MultiTypeDispatcher.togglePostLike: invokeSuspend saves the resumed value in
 * result, sets the top bit of label to mark a resumption, and calls togglePostLike again with 0,
 * false and this object.
 */
package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TogglePostLikeContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final MultiTypeDispatcher dispatcher;

    public TogglePostLikeContinuation(MultiTypeDispatcher multiTypeDispatcher, ContinuationImpl continuation) {
        super(continuation);
        this.dispatcher = multiTypeDispatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.dispatcher.togglePostLike(0, false, this);
    }
}
