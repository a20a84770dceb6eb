package app.dordemex;

import Md.c_2;

/**
 * Holds one suspended loadProgress call between resumptions.
 */
public final class ProgressContinuation extends c_2 {
    public Object result;
    public final DordeMexMembersViewModel this$0;
    public int label;
    public DordeMexMembersQuery query;

    public ProgressContinuation(DordeMexMembersViewModel owner, c_2 cc) {
        super(cc);
        this.this$0 = owner;
    }

    @Override
    public final Object g(Object result) {
        this.result = result;
        // Setting the sign bit tells loadProgress it is being resumed, not called fresh.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadProgress(this);
    }
}
