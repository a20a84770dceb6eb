/*
 * Turns each WithdrawEffect into changes on ChatFragment's result screen. A refresh updates the
 * confirm button, and a disable effect dims userBadge. An Error or a BalanceEffect fills the
 * result title, message and buttons, then switches to step 3.
 */
package app.withdraw

import android.view.View
import java.util.Locale

class WalletLoadAction(private val ui: ChatFragment) : (WithdrawEffect) -> Unit {
    override fun invoke(effect: WithdrawEffect) {
        when (effect) {
            is WithdrawEffect.RefreshEffect -> ui.updateConfirmButton()
            is Error -> {
                val msg0 = effect.message
                ui.binding!!.layoutA.setBackgroundResource(2131231169)
                ui.binding!!.resultTitle.setText(2131890409)
                // A blank error message falls back to the same string resource that is used as the
                // title.
                val msg1 = if (msg0.isBlank()) {
                    ui.getString(2131890409)
                } else {
                    msg0
                }
                ui.binding!!.resultMessage.text = msg1
                ui.binding!!.resultButton.setText(2131890463)
                ui.binding!!.resultButton.setOnClickListener { ui.showTypePicker() }
                // The second button is made visible here because the balance branch hides it. Each
                // branch sets visibility itself, so the state left by an earlier effect does not
                // carry over.
                ui.binding!!.resultSecondButton.visibility = View.VISIBLE
                ui.binding!!.resultSecondButton.setText(2131886594)
                ui.binding!!.resultSecondButton.setOnClickListener { ui.hideKeyboard() }
                ui.showStep(3)
            }
            is WithdrawEffect.DisableButtonEffect -> {
                ui.binding!!.userBadge.isEnabled = false
                // The badge is disabled and dimmed to 0.7 alpha, and no branch here turns it back
                // on.
                ui.binding!!.userBadge.alpha = 0.7f
            }

            is WithdrawEffect.BalanceEffect -> {
                val total = ui.viewModel.amountCents
                // Cents are divided by 100.0 and formatted with Locale.US, so 12345 becomes
                // "123.45 FUD" with a dot separator whatever the device locale.
                val totalMain = String.format(Locale.US, "%.2f FUD", total / 100.0)
                val accountName = ui.viewModel.selectedAccount?.nickName
                // The label falls back from the account nickname to the agency name, then to a
                // fixed string.
                val selectedAccountName =
                    accountName ?: ui.viewModel.selectedAgency?.name ?: ui.getString(2131888948)
                ui.binding!!.layoutA.setBackgroundResource(2131231170)
                ui.binding!!.resultTitle.setText(2131890419)
                ui.binding!!.resultMessage.text = ui.getString(2131890418, totalMain, selectedAccountName)
                ui.binding!!.resultButton.setText(2131890364)
                ui.binding!!.resultButton.setOnClickListener { ui.showStep(3) }
                ui.binding!!.resultSecondButton.visibility = View.GONE
                ui.showStep(3)
            }
        }
    }
}
