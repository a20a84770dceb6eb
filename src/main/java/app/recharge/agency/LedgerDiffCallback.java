package app.recharge.agency;

import androidx.recyclerview.widget.DiffUtil;

import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto;

/**
 * Kind 0 compares ledger DTOs and any other kind compares LedgerUserItem; each instance must only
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
                return ((LedgerUserItem) obj).equals((LedgerUserItem) obj2);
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
                LedgerUserItem ledgerUserItem = (LedgerUserItem) obj;
                LedgerUserItem ledgerUserItem2 = (LedgerUserItem) obj2;
                // Both values are already cast, so these instanceof checks only exclude null.
                return (ledgerUserItem instanceof LedgerUserItem) && (ledgerUserItem2 instanceof LedgerUserItem) && ledgerUserItem.item.id == ledgerUserItem2.item.id;
        }
    }
}
