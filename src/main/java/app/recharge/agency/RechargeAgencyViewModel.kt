/*
 * Keeps the recharge agency screen's state: agency balances in agencies, a short merged ledger
 * list in wallet, and one-off load results on events. On creation it restores the current user's
 * last agency snapshot from SharedPreferences if it is at most five minutes old, so balances can
 * show before the network answers. loadWallet fetches the agency, saves it back to that cache and
 * maps it through toUiState, which also updates diamondAvailable and fudAvailable. refreshAgencies
 * loads two lists in parallel on its own job, and extraRun sends a sale straight to the
 * repository's API.
 */
package app.recharge.agency

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.agency.isStatusActive
import app.agency.prefKey
import app.agency.DateFormats
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.core.network.model.RechargeAgencyDiamondSaleCreateRequestDto
import com.solvifen.app.core.network.model.RechargeAgencyDiamondSaleCreateResponseDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * ViewModel ของหน้าเอเจนซี่เติมเงิน
 *
 * Cache ของ wallet เก็บแยกตามผู้ใช้ใน SharedPreferences มีอายุสูงสุด 5 นาที
 */
class RechargeAgencyViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Serves agency loading, user search and sale creation, so every network call in this class
     * goes through it.
     */
    internal val repository = RechargeAgencyRepository(application)
    /**
     * Keys inside this file are built with prefKey from the user id, so each user's snapshot is
     * stored under its own keys.
     */
    private val prefs: SharedPreferences =
        application.getSharedPreferences("recharge_agency_wallet_cache", Context.MODE_PRIVATE)

    /**
     * Starts as AgencyDetailLoading; the init block may replace it with a cached Ready before any
     * network call.
     */
    private val _agencies = MutableStateFlow<AgencyDetailState>(AgencyDetailLoading)
    val agencies = _agencies.asStateFlow()

    /**
     * The buffer of 8 lets emit return without waiting for slow collectors; with no replay, events
     * sent while nothing collects are lost.
     */
    private val _events = MutableSharedFlow<RechargeAgencyWalletLoadEvent>(extraBufferCapacity = 8)
    val events = _events.asSharedFlow()

    private val _wallet = MutableStateFlow<WalletState>(WalletState.Idle)
    val wallet = _wallet.asStateFlow()

    /**
     * Stops loadWallet from starting a second fetch while one is still running.
     */
    internal var loadJob: Job? = null
    /**
     * Cleared in the finally block only by the job that is still stored here.
     */
    private var refreshJob: Job? = null

    /**
     * Raw balances, set together with the Ready text by restoreFromCache and toUiState.
     */
    var diamondAvailable: Long = 0L
        private set
    var fudAvailable: Long = 0L
        private set

    /**
     * Runs after prefs and _agencies are set up because it comes after their declarations; moved
     * above them, it would read an uninitialised prefs.
     */
    init { restoreFromCache() }

    // ─── Cached state (max 5 min) ──────────────────────────────────

    companion object {
        /**
         * 300,000 ms is 5 × 60 × 1000.
         */
        private const val CACHE_MAX_AGE_MS = 300_000L // 5 min

        /** Stores the agency snapshot of the current user as individual SharedPreferences values. */
        private fun saveToCache(viewModel: RechargeAgencyViewModel, agency: AgencyInfo) {
            // Without a logged-in user id nothing is written.
            val userId = UserSession2.getUserId(viewModel.getApplication<Application>()) ?: return
            val p = viewModel.prefs
            p.edit().apply {
                putString(prefKey(userId, "agency_name"), agency.name)
                putString(prefKey(userId, "agency_code"), agency.code)
                putString(prefKey(userId, "agency_status"), agency.status)
                putLong(prefKey(userId, "fud_available_cents"), agency.fudEarned)
                putLong(prefKey(userId, "diamond_available"), agency.diamondBalance)
                putLong(prefKey(userId, "fud_frozen_cents"), agency.fudFrozenCents)
                putLong(prefKey(userId, "diamond_frozen"), agency.diamondFrozen)
                putString(prefKey(userId, "fud_status"), agency.fudStatus)
                putString(prefKey(userId, "diamond_status"), agency.diamondStatus)
                putLong(prefKey(userId, "cached_at_ms"), System.currentTimeMillis())
                apply()
            }
        }
    }

    private fun restoreFromCache() {
        val userId = UserSession2.getUserId(getApplication<Application>()) ?: return
        val p = prefs

        // 0 means no snapshot was ever saved for this user.
        val cachedAtMs = p.getLong(prefKey(userId, "cached_at_ms"), 0L)
        if (cachedAtMs <= 0L) return
        // Saved at 1,000,000 and read at 1,300,001 gives an age of 300,001, which is over the
        // limit, so nothing is restored; an age of exactly 300,000 still passes.
        if (System.currentTimeMillis() - cachedAtMs > CACHE_MAX_AGE_MS) return

        val agencyName = p.getString(prefKey(userId, "agency_name"), null)?.trim() ?: ""
        val agencyCode = p.getString(prefKey(userId, "agency_code"), null)?.trim() ?: ""
        if (agencyName.isBlank() || agencyCode.isBlank()) return

        // -1 marks a missing value, so a snapshot without both balances is ignored.
        val fudCents = p.getLong(prefKey(userId, "fud_available_cents"), -1)
        val diamonds = p.getLong(prefKey(userId, "diamond_available"), -1)
        if (fudCents < 0 || diamonds < 0) return

        // A missing agency status counts as "active", but missing wallet statuses become an empty
        // string; frozen amounts of 0 show no text.
        val restored = Ready(
            agencyName = agencyName,
            agencyCode = agencyCode,
            fudAvailableText = DateFormats.formatCents(fudCents),
            diamondAvailableText = DateFormats.formatAmount(diamonds),
            agencyActive = isStatusActive(
                p.getString(prefKey(userId, "agency_status"), null) ?: "active"
            ),
            fudWalletActive = isStatusActive(
                p.getString(prefKey(userId, "fud_status"), "") ?: ""
            ),
            diamondWalletActive = isStatusActive(
                p.getString(prefKey(userId, "diamond_status"), "") ?: ""
            ),
            fudFrozenText = p.getLong(prefKey(userId, "fud_frozen_cents"), 0)
                .takeIf { it > 0 }?.let { DateFormats.formatCents(it) },
            diamondFrozenText = p.getLong(prefKey(userId, "diamond_frozen"), 0)
                .takeIf { it > 0 }?.let { DateFormats.formatAmount(it) }
        )

        diamondAvailable = diamonds
        fudAvailable = fudCents
        _agencies.value = restored
    }

    // ─── Wallet ────────────────────────────────────────────────────

    fun loadWallet(forceRefresh: Boolean = false) {
        // A call during a running load is dropped, forceRefresh included, so no event carries that
        // call's flag.
        if (loadJob?.isActive == true) return
        loadJob = viewModelScope.launch {
            val agency = repository.getAgency().getOrElse {
                // Balances already shown, e.g. restored from the cache, stay visible and the failure
                // goes out with the load event; otherwise it replaces the spinner.
                val message = getApplication<Application>().getString(R.string.agency_load_failed)
                // If balances are already shown, such as restored ones, they stay; otherwise Error
                // replaces Loading.
                if (_agencies.value !is Ready) _agencies.value = Error(message)
                // The message goes with the event only when Ready is still shown; after a switch
                // to Error it is null because the state already holds the text.
                _events.emit(RechargeAgencyWalletLoadEvent(forceRefresh, message.takeIf { _agencies.value is Ready }))
                return@launch
            }
            // Saved before the state changes, so the next restore sees this result.
            saveToCache(this@RechargeAgencyViewModel, agency)
            _agencies.value = toUiState(agency)
            _events.emit(RechargeAgencyWalletLoadEvent(forceRefresh, null))
        }
    }

    // ─── Refresh ───────────────────────────────────────────────────

    fun refreshAgencies(forceRefresh: Boolean = false) {
        // Without forceRefresh a running refresh is kept; with it, the running one is cancelled
        // and a new one starts.
        if (!forceRefresh && refreshJob?.isActive == true) return
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            try {
                // A list already shown stays visible during the refresh instead of turning back to
                // Loading.
                if (_wallet.value !is WalletState.Ready) {
                    _wallet.value = WalletState.Loading
                }
                try {
                    // Both lists are fetched in parallel, merged and cut to the newest 4 entries
                    val result = coroutineScope {
                        // If either list fails, coroutineScope cancels the other and throws to the
                        // catch below. Example: 3 transfers and 2 referrals make 5 entries sorted
                        // newest first, and the 4 newest are kept.
                        val transfersDeferred = async { loadLedgerItems() }
                        val referralsDeferred = async { loadLedgerPage() }
                        val transfers = transfersDeferred.await()
                        val referrals = referralsDeferred.await()
                        (transfers + referrals)
                            .sortedWith(compareByDescending { it.created_at })
                            .take(4)
                    }
                    _wallet.value = WalletState.Ready(result)
                } catch (e: CancellationException) {
                    // Rethrown so that a refresh cancelled by a newer one writes no Error state.
                    throw e
                } catch (e: Exception) {
                    _wallet.value = WalletState.Error(e.message ?: getApplication<Application>().getString(R.string.agency_load_failed))
                }
            } finally {
                // A cancelled older job reaches this finally after the new job is stored; the
                // identity check keeps it from clearing the new reference.
                if (refreshJob === coroutineContext[Job]) refreshJob = null
            }
        }
    }

    // ─── Sale ──────────────────────────────────────────────────────

    /** Users the agency can sell diamonds to, for the sell sheet's search. */
    suspend fun searchAgency(query: String): List<SearchUserItem> = repository.searchUsers(query)

    /**
     * Sells [diamonds] to the user [userId]; each call carries its own idempotency key, capped at
     * 128 characters. Throws when the sale fails.
     */
    suspend fun extraRun(userId: Int, diamonds: Long): RechargeAgencyDiamondSaleCreateResponseDto {
        // Prefix (12 chars), an Int id (up to 11), 13-digit milliseconds, a 36-char UUID and two
        // underscores make at most 74 characters, so take(128) does not cut it today.
        val clientSessionId =
            "app_ra_sale_${userId}_${System.currentTimeMillis()}_${UUID.randomUUID()}".take(128)
        // Failures propagate to the caller; agencies and the raw balances are not updated here.
        return repository.api.createDiamondSale(
            RechargeAgencyDiamondSaleCreateRequestDto(userId, diamonds, "app_sale", clientSessionId)
        )
    }

    // ─── Mapping ───────────────────────────────────────────────────

    internal fun toUiState(agency: AgencyInfo): Ready {
        // Mapping also updates the raw balances, so each Ready built here matches diamondAvailable
        // and fudAvailable.
        diamondAvailable = agency.diamondBalance
        fudAvailable = agency.fudEarned
        return Ready(
            agencyName = agency.name,
            agencyCode = agency.code,
            fudAvailableText = DateFormats.formatCents(agency.fudEarned),
            diamondAvailableText = DateFormats.formatAmount(agency.diamondBalance),
            agencyActive = isStatusActive(agency.status),
            fudWalletActive = isStatusActive(agency.fudStatus),
            diamondWalletActive = isStatusActive(agency.diamondStatus),
            fudFrozenText = if (agency.fudFrozenCents > 0) DateFormats.formatCents(agency.fudFrozenCents) else null,
            diamondFrozenText = if (agency.diamondFrozen > 0) DateFormats.formatAmount(agency.diamondFrozen) else null
        )
    }

}
