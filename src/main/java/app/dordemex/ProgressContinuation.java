/*
 * Continuation for DordeMexMembersViewModel's suspending loadProgress. It holds the resumed
 * result, the state label and a saved DordeMexMembersQuery, and it resumes by calling loadProgress
 * with itself.
 */
package app.dordemex;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProgressContinuation extends ContinuationImpl {
    public Object result;
    public final DordeMexMembersViewModel this$0;
    public int label;
    public DordeMexMembersQuery query;

    public ProgressContinuation(DordeMexMembersViewModel owner, ContinuationImpl cc) {
        super(cc);
        this.this$0 = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadProgress(this);
    }
}
