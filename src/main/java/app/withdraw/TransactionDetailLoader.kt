package app.withdraw

import android.content.Context
import com.solvifen.app.feature.wallet.financial.FUDTransactionDetailBottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves the counterparty off the main thread, then assigns it and binds only while the fragment
 * still has a view binding.
 */
suspend fun TransactionDetailLoader(context: Context, fragment: FUDTransactionDetailBottomSheetDialogFragment) {
    withContext(Dispatchers.IO) {
        GameHostContext(context, fragment)
    }.let { parties ->
        fragment.counterparty = parties[fragment.item.id]
        if (fragment.binding != null) {
            fragment.bindPartySections()
        }
    }
}
