/*
 * Submits a withdrawal for the chosen account. It formats the fee preview's amount and total to
 * two decimals, normalizes the amount, and runs WithdrawSubmitTask in the view-model scope,
 * reporting through cb.
 */
package app.withdraw

import androidx.lifecycle.viewModelScope
import com.solvifen.app.core.network.model.WithdrawAccountDto
import kotlinx.coroutines.launch
import java.util.Locale

class WithdrawAccountSubmitter(
    private val ui: WithdrawFlowSheet,
    private val preview: FeePreview,
    private val method: WithdrawAccountDto,
) : (String, (Result<UserDetailDto>) -> Unit) -> Unit {
    override fun invoke(page: String, cb: (Result<UserDetailDto>) -> Unit) {
        val currentViewModel = ui.viewModel
        // Locale.US keeps a dot decimal point, so 12.5 becomes "12.50" before normalization.
        val amountText = String.format(Locale.US, "%.2f", preview.amountFud)
        val receiveText = String.format(Locale.US, "%.2f", preview.totalFud)
        val methodId = method.id
        val amount = InputNormalizer.normalizeDecimal(amountText)
        // If normalization leaves nothing, cb fails at once with a localized message and no task
        // is launched.
        if (amount.isBlank()) {
            cb(Result.failure(IllegalArgumentException(currentViewModel.app.getString(2131890349))))
        } else {
            currentViewModel.viewModelScope.launch {
                WithdrawSubmitTask(currentViewModel, cb, amount, receiveText, methodId, page)()
            }
        }
    }
}
