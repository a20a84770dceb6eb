/*
 * Continuation frame for StoreDataSource.fetchBubbles. When resumed, it stores the result, sets
 * the sign bit of label to mark a resumption, and re-enters fetchBubbles with itself so the
 * suspended call continues from its saved state.
 */
package app.coroutine2;

import app.store2.StoreDataSource;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeWithEntity extends ContinuationImpl {
    public Object result;

    public int label;

    public final StoreDataSource owner;

    public ResumeWithEntity(StoreDataSource $this, ContinuationImpl completion) {
        super(completion);
        this.owner = $this;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchBubbles(0, this);
    }
}
