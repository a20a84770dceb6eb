/*
 * DiffUtil item callback with two comparison modes. Mode 0 compares ProfileRelationUserModel
 * items, treating them as the same item when their user ids match and as the same contents when
 * equals holds. Any other mode compares VipPrivilegeItemDto items in the same way, by id and by
 * equals. The two static instances cover modes 0 and 1.
 */
package app.vip.center;

import com.solvifen.app.core.network.model.VipPrivilegeItemDto;
import app.profile.relations.ProfileRelationUserModel;

public final class VipDiffCallback
extends androidx.recyclerview.widget.DiffUtil.ItemCallback {
    /**
     * Mode 0 instance. Its items must be ProfileRelationUserModel, otherwise the casts throw
     * ClassCastException.
     */
    public static final VipDiffCallback levelDiffCallback = new VipDiffCallback(0);
    public static final VipDiffCallback privilegeDiffCallback = new VipDiffCallback(1);
    public final int comparisonMode;

    public VipDiffCallback(int n) {
        this.comparisonMode = n;
    }

    @Override
    public final boolean areContentsTheSame(Object object, Object object2) {
        // DiffUtil asks this only for pairs that areItemsTheSame already matched, and a false
        // result makes the row rebind.
        switch (this.comparisonMode) {
            default: {
                VipPrivilegeItemDto vipPrivilegeItemDto = (VipPrivilegeItemDto)object;
                VipPrivilegeItemDto vipPrivilegeItemDto2 = (VipPrivilegeItemDto)object2;
                return vipPrivilegeItemDto.equals(vipPrivilegeItemDto2);
            }
            case 0:
        }
        return ((ProfileRelationUserModel)object).equals((ProfileRelationUserModel)object2);
    }

    @Override
    public final boolean areItemsTheSame(Object object, Object object2) {
        switch (this.comparisonMode) {
            default: {
                VipPrivilegeItemDto vipPrivilegeItemDto = (VipPrivilegeItemDto)object;
                VipPrivilegeItemDto vipPrivilegeItemDto2 = (VipPrivilegeItemDto)object2;
                return vipPrivilegeItemDto.getId() == vipPrivilegeItemDto2.getId();
            }
            case 0:
        }
        ProfileRelationUserModel first = (ProfileRelationUserModel)object;
        ProfileRelationUserModel second = (ProfileRelationUserModel)object2;
        return first.getUserId() == second.getUserId();
    }
}
