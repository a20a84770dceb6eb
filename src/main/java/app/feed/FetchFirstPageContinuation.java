package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import Md.c_2;

public final class FetchFirstPageContinuation extends c_2 {
    public int label;
    public Object result;
    public final /* synthetic */ MultiTypeDispatcher this$0;

    public FetchFirstPageContinuation(MultiTypeDispatcher multiTypeDispatcher, c_2 continuation) {
        super(continuation);
        this.this$0 = multiTypeDispatcher;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        // Sign bit on label marks a resume, so fetchFirstPage continues from saved state instead
        // of starting with the 0 argument.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchFirstPage(0, this);
    }
}
