/*
 * Resume state for MultiTypeDispatcher.fetchNoticePage: invokeSuspend saves the resumed value in
 * result, sets the top bit of label to mark a resumption, and calls fetchNoticePage again, passing
 * this object third, between two 0s and a null.
 */
package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchNoticePageContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final /* synthetic */ MultiTypeDispatcher this$0;

    public FetchNoticePageContinuation(MultiTypeDispatcher multiTypeDispatcher, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = multiTypeDispatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchNoticePage(0, 0, this, null);
    }
}
