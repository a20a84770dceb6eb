/*
 * Continuation for DordeMexMembersLoader's suspending fetchPage. It records the resumed result,
 * flags the label as resumed and re-enters fetchPage with itself.
 */
package app.dordemex;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MemberFlowContinuation extends ContinuationImpl {
    public Object result;
    public final DordeMexMembersLoader this$0;
    public int label;

    public MemberFlowContinuation(DordeMexMembersLoader owner, ContinuationImpl cc) {
        super(cc);
        this.this$0 = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchPage(this);
    }
}
