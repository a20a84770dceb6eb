package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import Md.c_2;

public final class FetchSecondPageContinuation extends c_2 {
    public int label;
    public Object result;
    public final /* synthetic */ MultiTypeDispatcher this$0;

    public FetchSecondPageContinuation(MultiTypeDispatcher multiTypeDispatcher, c_2 continuation) {
        super(continuation);
        this.this$0 = multiTypeDispatcher;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        // Sign bit on label marks a resume, so fetchSecondPage ignores the 0 argument and
        // continues from saved state.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchSecondPage(0, this);
    }
}
