package app.withdraw

import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import ledger.getCounterpartyAgencyCode
import ledger.getCounterpartyAgencyId
import ledger.getCounterpartyAgencyName
import ledger.getCounterpartyUserId
import ledger.toLedgerType
import withdraw.LedgerType
import java.util.Collections
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * LedgerTargetResolver — Deduplicate API calls across ledger items.
 *
 * Given a list of ledger items, fetches the "other side" user or agency for each item.
 * Uses HashMaps to deduplicate: a userId, agency code or agencyId that was found is not fetched again.
 * Each fetch uses search API with limit=1, matching result by ID or agency code.
 *
 * Returns a Map<ledgerItemId, FudWalletCounterparty?>.
 */
class LedgerTargetResolver(
    private val repo: WithdrawRepository,
) {

    /**
     * Parallel resolve for all ledger items.
     * Returns Map<ledgerItemId, FudWalletCounterparty?>.
     * Found results are cached per userId/agencyId.
     */
    suspend fun resolveAll(
        ledgerItems: List<FinancialWalletLedgerItemDto>,
    ): Map<Int, FudWalletCounterparty?> {
        // Caches live only for this call; nothing is shared between calls to resolveAll.
        if (ledgerItems.isEmpty()) return emptyMap()

        val userCache = Collections.synchronizedMap(HashMap<Int, FudWalletCounterparty?>())
        val agencyCodeCache = Collections.synchronizedMap(HashMap<String, FudWalletCounterparty?>())
        val agencyIdCache = Collections.synchronizedMap(HashMap<Int, FudWalletCounterparty?>())

        // ── Bước 1: Offline resolve — agency có tên thì tạo entity ngay ──
        val needFetch = mutableListOf<FinancialWalletLedgerItemDto>()
        val results = Collections.synchronizedMap(HashMap<Int, FudWalletCounterparty?>())

        for (item in ledgerItems) {
            val ledgerType = item.toLedgerType()

            if (ledgerType === LedgerType.COMMISSION_ADDED ||
                ledgerType === LedgerType.AGENCY_FRANCHISE) {

                val agencyName = item.getCounterpartyAgencyName()?.trim()
                // A credit came from the source agency, a debit went to the target agency.
                val avatarRaw = if (app.helpers.AppHelpers.isIncoming(item.direction)) item.metaJson?.sourceAgencyAvatar
                    else item.metaJson?.targetAgencyAvatar
                val agencyAvatar = avatarRaw?.trim()?.takeIf { it.isNotEmpty() }

                val code = item.getCounterpartyAgencyCode()?.trim()
                val id = item.getCounterpartyAgencyId()

                // A blank or missing name falls through to the fetch path below, even when a code,
                // id or avatar is present.
                if (!agencyName.isNullOrBlank()) {
                    // Có tên agency từ backend → tạo entity ngay, không cần API
                    results[item.id] = FudWalletCounterparty(
                        origin = Agency(code = code, id = id),
                        displayName = agencyName,
                        avatarUrl = agencyAvatar,
                    )
                    continue
                }
            }

            // Không đủ info offline → cần fetch API (user hoặc agency không có tên)
            val hasTarget = when (ledgerType) {
                LedgerType.GIFT_RECEIVED,
                LedgerType.GIFT_SENT -> item.getCounterpartyUserId() != null
                LedgerType.COMMISSION_ADDED,
                LedgerType.AGENCY_FRANCHISE -> {
                    // Unlike getTargetSearch, this check does not trim, so a whitespace-only code
                    // with no id is queued and then resolves to null.
                    item.getCounterpartyAgencyCode() != null ||
                        item.getCounterpartyAgencyId() != null
                }
                else -> false
            }
            if (hasTarget) needFetch.add(item)
        }

        // ── Bước 2: Fetch song song cho items không thể resolve offline ──
        if (needFetch.isNotEmpty()) {
            coroutineScope {
                needFetch.map { item ->
                    async {
                        val counterparty = getTargetSearch(item, userCache, agencyCodeCache, agencyIdCache)
                        // Several async blocks write into the same maps, on several threads when
                        // the caller runs on Dispatchers.IO, so the maps are synchronized.
                        results[item.id] = counterparty
                    }
                }.awaitAll()
            }
        }

        return results
    }

    // ── Internal: resolve by type with cache ──

    private suspend fun getTargetSearch(
        item: FinancialWalletLedgerItemDto,
        userCache: MutableMap<Int, FudWalletCounterparty?>,
        agencyCodeCache: MutableMap<String, FudWalletCounterparty?>,
        agencyIdCache: MutableMap<Int, FudWalletCounterparty?>,
    ): FudWalletCounterparty? {
        return when (item.toLedgerType()) {
            LedgerType.GIFT_RECEIVED,
            LedgerType.GIFT_SENT -> {
                val userId = item.getCounterpartyUserId() ?: return null
                // getOrPut also stores a null result, so a user whose search failed or found
                // nothing is not searched again within this call.
                userCache.getOrPut(userId) { searchUserById(userId) }
            }
            LedgerType.COMMISSION_ADDED,
            LedgerType.AGENCY_FRANCHISE -> {
                val code = item.getCounterpartyAgencyCode()?.trim()
                if (!code.isNullOrEmpty()) {
                    // A non-empty code takes priority over the id; the id is used only when the
                    // code is null or blank.
                    return agencyCodeCache.getOrPut(code) { searchAgencyByCode(code) }
                }
                val id = item.getCounterpartyAgencyId()
                if (id != null) {
                    return agencyIdCache.getOrPut(id) { searchAgencyById(id) }
                }
                null
            }
            else -> null
        }
    }

    // ── Search helpers ──

    /** Search user by ID. Returns FudWalletCounterparty or null. */
    suspend fun searchUserById(userId: Int): FudWalletCounterparty? {
        // Any exception from the API, including a network failure, yields null instead of
        // propagating.
        return runCatching {
            val keyword = userId.toString().trim()
            val response = repo.api.searchFinancialWalletUsers(keyword, 1)
            // Only an item with the requested id counts; another user that came back gives null.
            val matched = response.items.firstOrNull { it.id == userId }
            matched?.let { dto ->
                FudWalletCounterparty(
                    origin = User(id = dto.id, specialId = if (!dto.displayId.isNullOrBlank() && dto.displayId != dto.id.toString()) dto.displayId else null),
                    displayName = dto.nickName?.trim() ?: "",
                    avatarUrl = dto.avatar?.takeIf { it.isNotBlank() },
                )
            }
        }.getOrNull()
    }

    /** Search agency by code (case-insensitive). Returns FudWalletCounterparty or null. */
    suspend fun searchAgencyByCode(code: String): FudWalletCounterparty? {
        return runCatching {
            val keyword = code.trim()
            val response = repo.api.searchAgencies(keyword, 1)
            // The match compares against the untrimmed argument, while the search keyword is
            // trimmed. An agency with another code gives null.
            val matched = response.items.firstOrNull { it.code.equals(code, ignoreCase = true) }
            matched?.let { dto ->
                FudWalletCounterparty(
                    origin = Agency(code = dto.code, id = dto.id),
                    displayName = dto.name.trim(),
                    avatarUrl = dto.avatar?.takeIf { it.isNotBlank() },
                )
            }
        }.getOrNull()
    }

    /** Search agency by ID. Returns FudWalletCounterparty or null. */
    suspend fun searchAgencyById(agencyId: Int): FudWalletCounterparty? {
        return runCatching {
            val keyword = agencyId.toString().trim()
            val response = repo.api.searchAgencies(keyword, 1)
            val matched = response.items.firstOrNull { it.id == agencyId }
            matched?.let { dto ->
                FudWalletCounterparty(
                    origin = Agency(code = dto.code, id = dto.id),
                    displayName = dto.name.trim(),
                    avatarUrl = dto.avatar?.takeIf { it.isNotBlank() },
                )
            }
        }.getOrNull()
    }
}
