/*
 * Resume state for MultiTypeDispatcher.fetchThirdPage: invokeSuspend saves the resumed value in
 * result, sets the top bit of label to mark a resumption, and calls fetchThirdPage again with
 * three 0 arguments and this object.
 */
package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchThirdPageContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final /* synthetic */ MultiTypeDispatcher this$0;

    public FetchThirdPageContinuation(MultiTypeDispatcher multiTypeDispatcher, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = multiTypeDispatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchThirdPage(0, 0, 0, this);
    }
}
