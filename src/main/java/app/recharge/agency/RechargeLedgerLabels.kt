/*
 * Builds the one-line counterparty label for a recharge agency ledger entry. describeLedgerItem
 * classifies the item with LeadVisual.mapLedgerKind. It then reads source fields for incoming
 * transfers, target fields for outgoing ones, and a fallback chain for diamond sales. describeUser
 * and describeAgency treat blank text and non-positive ids as missing and fall back to generic
 * resource strings. createLogsIntent separately builds the intent that opens the ledger logs
 * screen.
 */
package app.recharge.agency

import com.solvifen.app.R
import android.content.Context
import android.content.Intent
import app.ui.util.LeadVisual
import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto
import com.solvifen.app.feature.rechargeagency.ui.RechargeAgencyLogsActivity

internal object RechargeLedgerLabels {
    @JvmStatic fun createLogsIntent(context: Context): Intent {
        return Intent(context, RechargeAgencyLogsActivity::class.java)
    }

    fun describeLedgerItem(
        context: Context,
        item: RechargeAgencyLedgerItemDto
    ): String {
        // The when covers every kind it names without an else, so a LedgerKind added later must be
        // handled here.
        return when (LeadVisual.mapLedgerKind(item)) {
            LedgerKind.UserTransferIn -> describeUser(
                context = context,
                userId = item.meta?.source_user_id,
                nickname = null,
            )

            LedgerKind.UserTransferOut -> describeUser(
                context = context,
                userId = item.meta?.target_user_id,
                nickname = null,
            )

            LedgerKind.AgencyTransferIn -> describeAgency(
                context = context,
                agencyCode = item.meta?.source_agency_code,
                agencyId = item.meta?.source_agency_id,
            )

            LedgerKind.AgencyTransferOut -> describeAgency(
                context = context,
                agencyCode = item.meta?.target_agency_code,
                agencyId = item.meta?.target_agency_id,
            )

            // The user id is taken from the item's user_id first, then meta.user_id, then
            // meta.target_user_id. Only this kind passes a nickname.
            LedgerKind.DiamondSale -> describeUser(
                context = context,
                userId = item.user_id ?: item.meta?.user_id ?: item.meta?.target_user_id,
                nickname = item.user_nick_name,
            )

            // These administrative and stock kinds all show the same unknown summary text.
            LedgerKind.AdminCredit, LedgerKind.AdminDebit, LedgerKind.StockGrant, LedgerKind.StockRevoke,
            LedgerKind.StockPurchase, LedgerKind.Chargeback, LedgerKind.DisputeReinstated, LedgerKind.WalletFreeze,
            LedgerKind.WalletUnfreeze -> {
                context.getString(R.string.recharge_agency_summary_unknown)
            }

            LedgerKind.FudToDiamond -> context.getString(R.string.recharge_agency_summary_system)

            // Unclassified credits and debits get an empty label rather than a placeholder.
            LedgerKind.OtherCredit, LedgerKind.OtherDebit -> ""
        }
    }

    private fun describeUser(
        context: Context,
        userId: Int?,
        nickname: String?,
    ): String {
        // A nickname made only of whitespace counts as missing; a non-blank one is used as given,
        // without trimming.
        val trimmedNickname = nickname?.ifBlank { null }
        // Ids of zero or below count as missing. With nickname "Ann" and id 42 the nickname format
        // gets "Ann" and "ID:42". With id 0 the label is just "Ann".
        val normalizedUserId = userId?.takeIf { it > 0 }
        return when {
            trimmedNickname != null && normalizedUserId != null -> {
                context.getString(
                    R.string.recharge_agency_summary_user_with_nickname,
                    trimmedNickname,
                    "ID:${normalizedUserId.toString().trim()}",
                )
            }

            trimmedNickname != null -> trimmedNickname
            normalizedUserId != null -> "ID:${normalizedUserId.toString().trim()}"
            else -> context.getString(R.string.recharge_agency_summary_unknown_user)
        }
    }

    private fun describeAgency(
        context: Context,
        agencyCode: String?,
        agencyId: Long?,
    ): String {
        // The code is trimmed and wins over the id, so " ab " becomes "@ab". A code that is empty
        // after trimming falls through to the id.
        val normalizedCode = agencyCode?.trim()?.ifEmpty { null }
        // Only a positive agency id is shown through the agency id string; otherwise the unknown
        // agency text is returned.
        val normalizedAgencyId = agencyId?.takeIf { it > 0L }
        return when {
            normalizedCode != null -> "@$normalizedCode"
            normalizedAgencyId != null -> context.getString(
                R.string.recharge_agency_summary_agency_id,
                normalizedAgencyId.toString(),
            )
            else -> context.getString(R.string.recharge_agency_summary_unknown_agency)
        }
    }
}
