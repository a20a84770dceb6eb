package app.recharge.agency;

import androidx.recyclerview.widget.DiffUtil;

import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto;

/**
 * Kind 0 compares ledger DTOs and any other kind the users the recharge search found (SearchUserItem, what
 * RechargeAgencyFragment submits to the user list); each instance must only
 * receive its own kind's type, or the casts fail.
 */
public final class LedgerDiffCallback extends DiffUtil.ItemCallback<Object> {
    public static final LedgerDiffCallback itemInstance = new LedgerDiffCallback(0);
    public final int kind;

    public LedgerDiffCallback(int i) {
        this.kind = i;
    }

    @Override
    public final boolean areContentsTheSame(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ((RechargeAgencyLedgerItemDto) obj).equals((RechargeAgencyLedgerItemDto) obj2);
            default:
                return ((SearchUserItem) obj).equals((SearchUserItem) obj2);
        }
    }

    @Override
    public final boolean areItemsTheSame(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                RechargeAgencyLedgerItemDto rechargeAgencyLedgerItemDto = (RechargeAgencyLedgerItemDto) obj;
                RechargeAgencyLedgerItemDto rechargeAgencyLedgerItemDto2 = (RechargeAgencyLedgerItemDto) obj2;
                // Identity is the id alone, so a row whose fields changed but kept its id is
                // updated in place rather than removed and re-added.
                return rechargeAgencyLedgerItemDto.getId() == rechargeAgencyLedgerItemDto2.getId();
            default:
                SearchUserItem ledgerUserItem = (SearchUserItem) obj;
                SearchUserItem ledgerUserItem2 = (SearchUserItem) obj2;
                // Both values are already cast, so these instanceof checks only exclude null.
                return (ledgerUserItem instanceof SearchUserItem) && (ledgerUserItem2 instanceof SearchUserItem) && ledgerUserItem.getUserId() == ledgerUserItem2.getUserId();
        }
    }
}
