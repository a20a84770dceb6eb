/*
 * A WalletEvent that carries balance, settings and ledger together; its toString labels it "Ready"
 * instead of using the class name.
 */
package app.withdraw

import com.solvifen.app.core.network.model.FinancialWalletBalanceDto
import com.solvifen.app.core.network.model.FinancialWalletLedgerListDto
import com.solvifen.app.core.network.model.WithdrawSettingsDto

data class BalanceLoadedEvent(val balance: FinancialWalletBalanceDto, val settings: WithdrawSettingsDto, val ledger: FinancialWalletLedgerListDto) : WalletEvent() {
    override fun toString(): String = "Ready(balance=$balance, settings=$settings, ledger=$ledger)"
}
