/*
 * Continuation frame for StoreDataSource.fetchVehicles. When resumed, it stores the result, sets
 * the sign bit of label to mark a resumption, and re-enters fetchVehicles with itself so the call
 * continues from its saved state.
 */
package app.coroutine2;

import app.store2.StoreDataSource;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeWithFrame extends ContinuationImpl {
    public Object result;

    public int label;

    public final StoreDataSource owner;

    public ResumeWithFrame(StoreDataSource $this, ContinuationImpl completion) {
        super(completion);
        this.owner = $this;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchVehicles(0, this);
    }
}
