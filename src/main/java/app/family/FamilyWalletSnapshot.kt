/*
 * Holds one family's wallet response, earnings log and claim log for one user, plus a millisecond
 * update time; each of the three parts may be null on its own.
 */
package app.family

import app.family.ui.FamilyClaimLogModel
import app.family.ui.FamilyEarningsLog
import com.solvifen.app.core.network.model.FamilyEarningsWalletResponseDto

data class FamilyWalletSnapshot(
    val userId: Int,
    val familyId: Int,
    val wallet: FamilyEarningsWalletResponseDto?,
    val earnings: List<FamilyEarningsLog>?,
    val claims: List<FamilyClaimLogModel>?,
    val updatedAtMs: Long
) {
    // Printed under the cache entry's name
    override fun toString(): String =
        "Entry(userId=$userId, familyId=$familyId, wallet=$wallet, earnings=$earnings, claims=$claims, updatedAtMs=$updatedAtMs)"
}
