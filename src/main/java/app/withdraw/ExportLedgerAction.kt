/*
 * Resolves the ledger item held by the transaction detail sheet into export targets through
 * LedgerTargetResolver.
 */
package app.withdraw

import android.content.Context
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import com.solvifen.app.feature.wallet.financial.FUDTransactionDetailBottomSheetDialogFragment

internal class ExportLedgerAction(
  private val context: Context,
  private val fragment: FUDTransactionDetailBottomSheetDialogFragment,
) {
  suspend operator fun invoke(): ArrayList<ExportedTarget> {
    // A new repository and resolver are built on each invocation, so nothing is cached between
    // calls.
    val repository = WithdrawRepository(context)
    val resolver = LedgerTargetResolver(repository)

    val item: FinancialWalletLedgerItemDto = fragment.item
    return resolver.resolveAll(listOf(item))
  }
}
