/*
 * Resume state for MultiTypeDispatcher.fetchUnreadCount: invokeSuspend saves the resumed value in
 * result, sets the top bit of label to mark a resumption, and calls fetchUnreadCount again with
 * this object as its only argument.
 */
package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchUnreadCountContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final MultiTypeDispatcher dispatcher;

    public FetchUnreadCountContinuation(MultiTypeDispatcher multiTypeDispatcher, ContinuationImpl continuation) {
        super(continuation);
        this.dispatcher = multiTypeDispatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.dispatcher.fetchUnreadCount(this);
    }
}
