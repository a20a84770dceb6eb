package app.feed;

import app.dispatch4.MultiTypeDispatcher;
import Md.c_2;

public final class PostCommentContinuation extends c_2 {
    public int label;
    public Object result;
    public final /* synthetic */ MultiTypeDispatcher this$0;

    public PostCommentContinuation(MultiTypeDispatcher multiTypeDispatcher, c_2 continuation) {
        super(continuation);
        this.this$0 = multiTypeDispatcher;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this continuation as resumed, so postComment takes the resume
        // path; the placeholder arguments are then ignored.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.postComment(0, this, null, null);
    }
}
