package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import Md.c_2;

public final class FetchPostDetailContinuation extends c_2 {
    public int label;
    public Object result;
    public final /* synthetic */ MultiTypeDispatcher this$0;

    public FetchPostDetailContinuation(MultiTypeDispatcher multiTypeDispatcher, c_2 continuation) {
        super(continuation);
        this.this$0 = multiTypeDispatcher;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        // Sign bit on label marks a resume, so fetchPostDetail continues from saved state rather
        // than the 0 argument.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchPostDetail(0, this);
    }
}
