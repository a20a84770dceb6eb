/*
 * Holds the resume state of TransferOwnershipActivity.loadTransferState for one activity and, when
 * the coroutine resumes, calls that static helper again with the activity and itself.
 */
package app.family.ui;

import com.solvifen.app.feature.family.ui.TransferOwnershipActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TransferOwnershipContinuation extends ContinuationImpl {
    public final TransferOwnershipActivity activity;
    public Object result;
    public int label;

    public TransferOwnershipContinuation(TransferOwnershipActivity transferOwnershipActivity, ContinuationImpl continuation) {
        super(continuation);
        this.activity = transferOwnershipActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit signals loadTransferState to continue from the saved label.
        this.label |= Integer.MIN_VALUE;
        return TransferOwnershipActivity.loadTransferState(this.activity, this);
    }
}
