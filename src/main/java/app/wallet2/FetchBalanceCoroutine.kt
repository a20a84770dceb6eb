/*
 * Returns the ledger list from the withdraw view model repository's listAccounts(5) call.
 */
package app.wallet2

import com.solvifen.app.core.network.model.FinancialWalletLedgerListDto
import com.solvifen.app.feature.wallet.WalletActivity

suspend fun fetchBalance(wa: WalletActivity): FinancialWalletLedgerListDto =
    wa.withdrawVm.repository.listAccounts(5)
