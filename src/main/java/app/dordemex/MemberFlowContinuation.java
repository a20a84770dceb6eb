package app.dordemex;

import Md.c_2;

/**
 * Holds one suspended fetchPage call between resumptions.
 */
public final class MemberFlowContinuation extends c_2 {
    public Object result;
    public final DordeMexMembersLoader this$0;
    public int label;

    public MemberFlowContinuation(DordeMexMembersLoader owner, c_2 cc) {
        super(cc);
        this.this$0 = owner;
    }

    @Override
    public final Object g(Object result) {
        this.result = result;
        // The sign bit marks a resume so fetchPage continues from its saved label.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchPage(this);
    }
}
