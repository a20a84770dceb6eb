/*
 * Resolves every ledger item in its own async task within the given scope and stores each resolved
 * counterparty in the shared result map, keyed by item id.
 */
package app.withdraw

import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class LedgerItemsBuilder(private val items: ArrayList<FinancialWalletLedgerItemDto>, private val resolver: LedgerTargetResolver, private val typeMap: java.util.HashMap<Int, Int>, private val categoryMap: java.util.HashMap<Int, Int>, private val accountMap: java.util.HashMap<Int, Int>, private val resultMap: java.util.HashMap<Int, WalletCounterparty>) {
    suspend fun build(scope: CoroutineScope) {
        // Each task builds its own mapper, but all of them share the same three lookup maps.
        val tasks = items.map { item ->
            scope.async { LedgerItemMapper(resolver, item, typeMap, categoryMap, accountMap).map() }
        }
        // The map is written only after all tasks finish. Unresolved items are skipped, and for a
        // duplicate id the later item in the list wins.
        tasks.awaitAll().filterNotNull().forEach { (id, counterparty) -> resultMap[id] = counterparty }
    }
}
