/*
 * Builds a transaction detail bottom sheet by serializing the ledger item, and optionally the
 * counterparty, to JSON with Moshi and passing them as string fragment arguments under
 * "arg_item_json" and "arg_counterparty_json".
 */
package app.withdraw

import android.os.Bundle
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import com.solvifen.app.feature.wallet.financial.FUDTransactionDetailBottomSheetDialogFragment
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object TransactionDetailSheetFactory {

    fun createDetailSheet(
        item: FinancialWalletLedgerItemDto,
        counterparty: FudWalletCounterparty?,
    ): FUDTransactionDetailBottomSheetDialogFragment {
        // KotlinJsonAdapterFactory is added last so Kotlin classes get reflection-based adapters;
        // a new Moshi instance is built on every call.
        val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
        val itemJson = moshi.adapter(FinancialWalletLedgerItemDto::class.java).toJson(item)
        val args = Bundle()
        args.putString("arg_item_json", itemJson)
        // Without a counterparty, the "arg_counterparty_json" key is simply absent from the
        // arguments.
        if (counterparty != null) {
            // kind follows the origin subtype (User or Agency, the two WithdrawListener kinds). Only
            // that subtype's id fields are set, and the other subtype's fields stay null.
            val party = FUDTransactionDetailBottomSheetDialogFragment.PartyDto(
                kind = when (counterparty.origin) {
                    is User -> "user"
                    else -> "agency"
                },
                userId = (counterparty.origin as? User)?.id,
                userSpecialId = (counterparty.origin as? User)?.specialId,
                agencyId = (counterparty.origin as? Agency)?.id,
                agencyCode = (counterparty.origin as? Agency)?.code,
                displayName = counterparty.displayName,
                avatarUrl = counterparty.avatarUrl,
            )
            val partyJson = moshi.adapter(FUDTransactionDetailBottomSheetDialogFragment.PartyDto::class.java).toJson(party)
            args.putString("arg_counterparty_json", partyJson)
        }
        // Data goes through the arguments Bundle, which Android keeps when it recreates the
        // fragment.
        return FUDTransactionDetailBottomSheetDialogFragment().apply {
            arguments = args
        }
    }
}
