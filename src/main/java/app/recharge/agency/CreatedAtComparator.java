/*
 * Compares ledger items by created_at with the arguments swapped, which reverses compareNullable's
 * order; both arguments must be RechargeAgencyLedgerItemDto or the cast fails.
 */
package app.recharge.agency;

import app.buffer.AgeCalculator;

import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto;

import java.util.Comparator;

public final class CreatedAtComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return AgeCalculator.compareNullable(((RechargeAgencyLedgerItemDto) obj2).getCreated_at(), ((RechargeAgencyLedgerItemDto) obj).getCreated_at());
    }
}
