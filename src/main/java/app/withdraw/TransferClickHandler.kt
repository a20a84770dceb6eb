package app.withdraw

import android.view.View
import androidx.lifecycle.viewModelScope
import app.wallet2.PhaseTimer
import java.util.Locale
import kotlinx.coroutines.launch

// Step numbers are the indexes of the children of the step flipper.
private class TransferClickHandler(
    private val host: ChatFragment,
    private val kind: Int,
) : View.OnClickListener {
    /**
     * Each listener instance has one fixed kind, and kind alone picks the action; any kind outside
     * 0 to 11, including negatives, falls into the else branch and acts as a back button.
     */
    override fun onClick(v: View?) {
        when (kind) {
            // Starting over clears the selection and the rowE text before moving to step 1, so
            // step 1 never opens with an earlier choice.
            0 -> {
                host.viewModel.clearSelection()
                host.binding!!.rowE.text?.clear()
                host.setStep(1)
            }
            1 -> {
                // The selection is only cleared when the mode really changes, so tapping the tab
                // that is already active keeps the chosen user; updateForm runs either way.
                if (host.viewModel.mode != UserType.User) {
                    host.viewModel.mode = UserType.User
                    host.viewModel.clearSelection()
                }
                host.updateForm()
            }
            2 -> {
                if (host.viewModel.mode != UserType.Agency) {
                    host.viewModel.mode = UserType.Agency
                    host.viewModel.clearSelection()
                }
                host.updateForm()
            }
            3 -> {
                host.viewModel.resetResult()
                host.setStep(2)
            }
            // resetResult runs before close, as it does when returning to step 2.
            4 -> {
                host.viewModel.resetResult()
                host.close()
            }
            5 -> host.appendAmount("10")
            6 -> host.appendAmount("50")
            7 -> host.appendAmount("100")
            8 -> {
                // maxCents is shown in units with two decimals and Locale.US, so the separator is
                // always a dot, for example 12345 cents becomes "123.45".
                val max = host.viewModel.maxCents
                host.appendAmount(String.format(Locale.US, "%.2f", max / 100.0))
                PhaseTimer.log("fud_transfer.amount.max", "cents=$max")
            }
            9 -> {
                if (host.viewModel.canWithdraw) {
                    PhaseTimer.log("fud_transfer.submit", "mode=${host.viewModel.mode},amountCents=${host.viewModel.amountCents}")
                    val vm = host.viewModel
                    if (vm.canWithdraw) {
                        // The request carries either a user id or an agency code, never both; if
                        // the selection for the current mode is null, request is null and nothing
                        // is submitted.
                        val request =
                            when (vm.mode) {
                                UserType.User -> vm.selectedUser?.let { TransferRequest(vm.amountCents, it.id, null) }
                                UserType.Agency -> vm.selectedAgency?.let { TransferRequest(vm.amountCents, null, it.code) }
                            }
                        if (request != null) {
                            vm.pendingRequest = request
                            vm.transferState.value = TransferSubmitting
                            val withdrawModel = host.withdrawModel.value
                            val onResult = { result: Result<Unit> -> host.onTransferResult(result) }
                            // The coroutine lives in withdrawModel's viewModelScope, so it is
                            // cancelled with that view model and not with this click; its result
                            // goes to host.onTransferResult.
                            withdrawModel.viewModelScope.launch {
                                onResult(withdrawModel.submitTransfer())
                            }
                        }
                    }
                }
            }
            10 -> {
                host.viewModel.resetResult()
                host.viewModel.clearSelection()
                // A full reset clears the result, the selection and the amount before closing.
                host.viewModel.setAmount("")
                host.close()
            }
            11 -> {
                // displayedChild is zero-based, so adding one logs the step as 1, 2 or 3.
                PhaseTimer.log("fud_transfer.close.tap", "step=${host.binding!!.stepFlipper.displayedChild + 1}")
                host.close()
            }
            else -> {
                val from = host.binding!!.stepFlipper.displayedChild
                PhaseTimer.log("fud_transfer.back.tap", "from=${from + 1}")
                // Back from step 1 also clears the selection before step 0; back from step 2 keeps
                // it; from step 0 or any other child the screen closes.
                when (from) {
                    1 -> {
                        host.viewModel.clearSelection()
                        host.setStep(0)
                    }
                    2 -> host.setStep(1)
                    else -> host.close()
                }
            }
        }
    }
}
