package app.withdraw

import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import com.solvifen.app.feature.wallet.financial.FinancialHistoryActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The financial history's job for newly seen ledger rows (FinancialHistoryActivity.addUnseenItems):
 * their counterparties are resolved and shown.
 */
class ApplyHistoryCoroutine(
    private val activity: FinancialHistoryActivity,
    private val items: List<FinancialWalletLedgerItemDto>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = applyHistory(activity, items)
}

private suspend fun applyHistory(
    activity: FinancialHistoryActivity,
    cycleIds: List<FinancialWalletLedgerItemDto>
) {
    val orders = withContext(Dispatchers.IO) { fetchTransfers(activity, cycleIds) }
    // An empty result, including a failed fetch, leaves the table untouched.
    if (orders.isEmpty()) return
    for ((id, counterparty) in orders) activity.extrasById[id.toLong()] = counterparty
    with(FinancialHistoryActivity) { activity.bindRows() }
}

/**
 * The rows' counterparties by ledger id, through the screen's LedgerTargetResolver (its
 * resultHolder, as the wallet's recent list resolves its rows); rows with none found are left out,
 * and a failure gives an empty map.
 */
private suspend fun fetchTransfers(
    activity: FinancialHistoryActivity,
    items: List<FinancialWalletLedgerItemDto>
): Map<Int, FudWalletCounterparty> =
    try {
        val resolved = (activity.resultHolder.value as LedgerTargetResolver).resolveAll(items)
        resolved.filterValues { it != null }.mapValues { it.value!! }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        emptyMap()
    }
