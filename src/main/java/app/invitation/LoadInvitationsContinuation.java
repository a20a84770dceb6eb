/*
 * Resume state for the static InvitationViewModel.loadInvitations: invokeSuspend saves the resumed
 * value in result, sets the top bit of label to mark a resumption, and calls loadInvitations again
 * with the stored view model and this object.
 */
package app.invitation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadInvitationsContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final /* synthetic */ InvitationViewModel repository;

    public LoadInvitationsContinuation(InvitationViewModel invitationViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.repository = invitationViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return InvitationViewModel.loadInvitations(this.repository, this);
    }
}
