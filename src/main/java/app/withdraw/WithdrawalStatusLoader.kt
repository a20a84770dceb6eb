package app.withdraw

import android.content.Context
import com.solvifen.app.feature.wallet.financial.FUDTransactionDetailBottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WithdrawalStatusLoader(
    private val sheet: FUDTransactionDetailBottomSheetDialogFragment,
    private val context: Context,
    private val transactionId: Int,
) {
    suspend fun load() {
        // The fetch runs on the IO dispatcher; a null or blank status returns early and leaves the
        // sheet unchanged.
        val status = withContext(Dispatchers.IO) { WithdrawalStatusFetcher(context, transactionId) as String? }
        if (status.isNullOrBlank()) return
        // statusOverride is stored even when the sheet has no binding; the rows are redrawn only
        // while binding is non-null.
        sheet.statusOverride = status
        if (sheet.binding != null) {
            sheet.bindDetailRows()
        }
    }
}
