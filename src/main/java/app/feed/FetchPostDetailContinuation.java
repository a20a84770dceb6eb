package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchPostDetailContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final /* synthetic */ MultiTypeDispatcher this$0;

    public FetchPostDetailContinuation(MultiTypeDispatcher multiTypeDispatcher, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = multiTypeDispatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit on label marks a resume, so fetchPostDetail continues from saved state rather
        // than the 0 argument.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchPostDetail(0, this);
    }
}
