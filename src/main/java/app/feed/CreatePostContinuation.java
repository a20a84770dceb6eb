package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import Md.c_2;

public final class CreatePostContinuation extends c_2 {
    public int label;
    public Object result;
    public final /* synthetic */ MultiTypeDispatcher this$0;

    public CreatePostContinuation(MultiTypeDispatcher multiTypeDispatcher, c_2 continuation) {
        super(continuation);
        this.this$0 = multiTypeDispatcher;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        // Sign bit on label marks a resume; createPost reads its state from this object, not the
        // null arguments.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.createPost(null, null, this);
    }
}
