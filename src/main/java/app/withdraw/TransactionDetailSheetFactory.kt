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
        // KotlinJsonAdapterFactory is added last, so built-in or registered adapters are tried
        // first and reflection only fills the gaps. A new Moshi instance is built on each call.
        val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
        val itemJson = moshi.adapter(FinancialWalletLedgerItemDto::class.java).toJson(item)
        // The item and the counterparty travel as JSON strings in the arguments bundle, which the
        // framework restores when the fragment is recreated.
        val args = Bundle()
        args.putString("arg_item_json", itemJson)
        // With no counterparty, the "arg_counterparty_json" key is left out entirely.
        if (counterparty != null) {
            // kind follows the origin subtype. Only that subtype's id fields are set, and the
            // other subtype's fields stay null.
            val party = FUDTransactionDetailBottomSheetDialogFragment.PartyDto(
                kind = when (counterparty.origin) {
                    is FudWalletCounterpartyOrigin.User -> "user"
                    is FudWalletCounterpartyOrigin.Agency -> "agency"
                },
                userId = (counterparty.origin as? FudWalletCounterpartyOrigin.User)?.userId,
                specialId = (counterparty.origin as? FudWalletCounterpartyOrigin.User)?.specialId,
                agencyId = (counterparty.origin as? FudWalletCounterpartyOrigin.Agency)?.agencyId,
                agencyCode = (counterparty.origin as? FudWalletCounterpartyOrigin.Agency)?.agencyCode,
                displayName = counterparty.displayName,
                avatarUrl = counterparty.avatarUrl,
            )
            val partyJson = moshi.adapter(FUDTransactionDetailBottomSheetDialogFragment.PartyDto::class.java).toJson(party)
            args.putString("arg_counterparty_json", partyJson)
        }
        return FUDTransactionDetailBottomSheetDialogFragment().apply {
            arguments = args
        }
    }
}
