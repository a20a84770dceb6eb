/*
 * DiffUtil item callback for two invitation lists, picked by kind: EARNINGS compares
 * InvitationEarningDto items and INVITEES compares InvitationInviteeDto items. Identity uses the
 * earning id or the invitee user id; content uses equals on the whole item.
 */
package app.invitation;

import androidx.recyclerview.widget.DiffUtil.ItemCallback;
import com.solvifen.app.core.network.model.InvitationEarningDto;
import com.solvifen.app.core.network.model.InvitationInviteeDto;

public final class InvitationItemDiffCallback extends ItemCallback {
    public static final InvitationItemDiffCallback EARNINGS = new InvitationItemDiffCallback(0);
    public static final InvitationItemDiffCallback INVITEES = new InvitationItemDiffCallback(1);
    /**
     * 0 selects earnings and any other value falls to the invitee branch, so items of the wrong
     * type for the kind fail with ClassCastException.
     */
    public final int kind;

    public InvitationItemDiffCallback(int i) {
        this.kind = i;
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        switch (this.kind) {
            case 0:
                InvitationEarningDto earningDto = (InvitationEarningDto) oldItem;
                InvitationEarningDto earningDto2 = (InvitationEarningDto) newItem;
                return earningDto.equals(earningDto2);
            default:
                InvitationInviteeDto inviteeDto = (InvitationInviteeDto) oldItem;
                InvitationInviteeDto inviteeDto2 = (InvitationInviteeDto) newItem;
                return inviteeDto.equals(inviteeDto2);
        }
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        switch (this.kind) {
            case 0:
                InvitationEarningDto earningDto = (InvitationEarningDto) oldItem;
                InvitationEarningDto earningDto2 = (InvitationEarningDto) newItem;
                // Items with equal ids count as the same row even when other fields differ;
                // areContentsTheSame then decides whether the row is rebound.
                return earningDto.getId() == earningDto2.getId();
            default:
                InvitationInviteeDto inviteeDto = (InvitationInviteeDto) oldItem;
                InvitationInviteeDto inviteeDto2 = (InvitationInviteeDto) newItem;
                return inviteeDto.getUser_id() == inviteeDto2.getUser_id();
        }
    }
}
