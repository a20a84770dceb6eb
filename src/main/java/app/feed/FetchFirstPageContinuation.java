/*
 * Resume state for MultiTypeDispatcher.fetchFirstPage: invokeSuspend saves the resumed value in
 * result, sets the top bit of label to mark a resumption, and calls fetchFirstPage again with 0
 * and this object as continuation.
 */
package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchFirstPageContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final /* synthetic */ MultiTypeDispatcher this$0;

    public FetchFirstPageContinuation(MultiTypeDispatcher multiTypeDispatcher, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = multiTypeDispatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchFirstPage(0, this);
    }
}
