/*
 * Resolves one ledger item's counterparty through the resolver's cached lookup, using the shared
 * type, category and account maps, and pairs it with the item's id.
 */
package app.withdraw

import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto

internal class LedgerItemMapper(private val resolver: LedgerTargetResolver, private val dto: FinancialWalletLedgerItemDto, private val typeMap: java.util.HashMap<Int, Int>, private val categoryMap: java.util.HashMap<Int, Int>, private val accountMap: java.util.HashMap<Int, Int>) {
    suspend fun map(): Pair<Int, WalletCounterparty>? {
        // A null from the resolver makes the whole result null, so callers drop the item.
        return resolver.resolveCached(dto, typeMap, categoryMap, accountMap)?.let { dto.id to it }
    }
}
