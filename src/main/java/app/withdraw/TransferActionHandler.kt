/*
 * Handles callbacks that pass one untyped value, reading it according to the action code. Codes 0
 * and 1 store a picked user or agency as the transfer target in the wallet view model. Each one
 * clears the other pick, sets its selection state and tells the fragment the action is done. Code
 * 2 receives the security state and decides whether a PIN prompt may open. That prompt routes its
 * result back into a new handler with code 3, which falls into the last branch: the outcome is
 * logged and published to the view model.
 */
package app.withdraw

import app.recharge.agency.AgencyItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.solvifen.app.R
import com.solvifen.app.core.network.model.WithdrawSecurityDto
import app.vip.center.ActionDispatcher2
import app.layout.segment.AppHelpers
import app.session2.UserSession2
import app.wallet2.PhaseTimer
import util.ImageLoader

class TransferActionHandler(
    private val fragment: ChatFragment,
    private val action: Int,
) : (Any?) -> Unit {

    override fun invoke(obj: Any?) {
        val chatFragment = fragment
        when (action) {
            0 -> {
                // A value of the wrong type throws here. The self check only applies when the
                // stored user id is positive.
                val financialUserItem = obj as FinancialUserItem
                val userId = UserSession2.getUserId(chatFragment.requireContext())
                // The signed-in user cannot pick themselves as the transfer target
                if (userId != null && userId > 0 && financialUserItem.id == userId) {
                    Toast.makeText(chatFragment.requireContext(), R.string.financial_select_user_other_required, 0).show()
                    PhaseTimer.log2("fud_transfer.target.self_blocked", "userId=$userId")
                    return
                }
                val transferViewModel = chatFragment.walletViewModel()
                // Picking a user clears any picked agency, so at most one target is held.
                transferViewModel.selectedAccount = financialUserItem
                transferViewModel.selectedAgency = null
                transferViewModel.userSelectionState.value = Broker
                chatFragment.onActionCompleted()
            }
            1 -> {
                val agencyItem = obj as AgencyItem
                val transferViewModel2 = chatFragment.walletViewModel()
                // Picking an agency clears the picked user, the mirror of the user branch.
                transferViewModel2.selectedAgency = agencyItem
                transferViewModel2.selectedAccount = null
                transferViewModel2.agencySelectionState.value = SearchLoading
                chatFragment.onActionCompleted()
            }
            2 -> {
                val securityState = obj as WithdrawSecurityDto?
                if (!chatFragment.isSecurityReady()) {
                    // If security is not ready, a null result is published and no PIN prompt
                    // opens.
                    chatFragment.walletViewModel().publishResult(null)
                } else {
                    // A null state or null hold time is passed as 0.
                    val holdRemaining = ImageLoader.millisUntil(securityState?.withdrawHoldUntil ?: 0L)
                    // During an active hold, a null result is published first, then a dialog shows
                    // the formatted remaining time.
                    if (ImageLoader.hasRemaining(holdRemaining)) {
                        chatFragment.walletViewModel().publishResult(null)
                        val title = AlertDialog.Builder(chatFragment.requireContext()).setTitle(R.string.financial_security_hold_active_title)
                        val strString = chatFragment.getString(R.string.financial_security_hold_active_message, ImageLoader.formatRemaining(chatFragment.requireContext(), holdRemaining))
                        title.setMessage(strString).setPositiveButton(R.string.action_ok, null).show()
                    } else {
                        // ENTER is used only when a PIN is already set, otherwise NONE. The final
                        // handler with code 3 lands in the result branch below.
                        AppHelpers.showWithdrawPin(
                            chatFragment.parentFragmentManager,
                            if (securityState != null && securityState.pinSet) PinMode.ENTER else PinMode.NONE,
                            SeatMenuItem.TRANSFER,
                            ActionDispatcher2(chatFragment, 14),
                            TransferActionHandler(chatFragment, 3),
                        )
                    }
                }
            }
            else -> {
                // A null result logs ok and code as null and is still published.
                val result = obj as Result<*>?
                val ok = result?.isSuccess
                val code = ImageLoader.errorCode(result?.exceptionOrNull())
                PhaseTimer.log2("fud_transfer.result", "ok=$ok,code=$code")
                chatFragment.walletViewModel().publishResult(result)
            }
        }
    }
}
