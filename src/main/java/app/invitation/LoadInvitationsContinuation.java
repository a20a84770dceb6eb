package app.invitation;

import Md.c_2;

public final class LoadInvitationsContinuation extends c_2 {
    public int label;
    public Object result;
    public final /* synthetic */ InvitationViewModel repository;

    public LoadInvitationsContinuation(InvitationViewModel invitationViewModel, c_2 continuation) {
        super(continuation);
        this.repository = invitationViewModel;
    }

    @Override
    public final Object g(Object result) {
        this.result = result;
        // Sign bit on label marks a resume, so loadInvitations continues from this object's saved
        // state.
        this.label |= Integer.MIN_VALUE;
        return InvitationViewModel.loadInvitations(this.repository, this);
    }
}
