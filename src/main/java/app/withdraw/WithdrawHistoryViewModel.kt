/*
 * Holds the withdraw history screen's country and method lookup tables in a StateFlow and fetches
 * single withdrawals. On construction it first seeds the lookups from a per-user SharedPreferences
 * cache no older than 24 hours. It then always launches a LookupsRefresher in viewModelScope,
 * which replaces the state and rewrites the cache when the network returns any data. loadLookups
 * repeats that refresh on demand. Cache entries are keyed per user through cacheKey, so the writer
 * in LookupsRefresher and the reader in init must use identical suffixes and JSON field names.
 */
package app.withdraw

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.session2.UserSession2
import com.solvifen.app.core.network.model.WithdrawCountryDto
import com.solvifen.app.core.network.model.WithdrawMethodDto
import com.solvifen.app.core.network.model.WithdrawalDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray

class WithdrawHistoryViewModel(application: Application) : AndroidViewModel(application) {

    internal val repository = WithdrawRepository(application)
    internal val application: Application = getApplication()
    /**
     * LookupsRefresher writes this file under the same keys that init reads back.
     */
    internal val prefs = application.getSharedPreferences("financial_withdraw_history_cache", Context.MODE_PRIVATE)

    /**
     * Starts empty so observers have a value before the cache seed or the network refresh arrives.
     */
    internal val lookupsState = MutableStateFlow(
        WithdrawHistoryLookups(countries = emptyList(), methods = emptyList())
    )
    /** Observable mirror of the finance-history lookup tables (countries + methods). */
    internal val lookups: StateFlow<WithdrawHistoryLookups> = lookupsState.asStateFlow()

    init {
        // (1) Seed from the SharedPreferences cache if it is at most 24 hours old.
        UserSession2.getUserId(this.application)?.let { uid ->
            val cachedAt = prefs.getLong(cacheKey(uid, "lookups_cached_at_ms"), 0L)
            // A cachedAt of 0 means nothing has been stored for this user. 86400000 ms is 24
            // hours, so a snapshot saved 25 hours ago is skipped and the state stays empty until
            // the refresh returns.
            if (cachedAt > 0L &&
                System.currentTimeMillis() - cachedAt <= 86400000L
            ) {
                // A missing string or unparsable JSON gives an empty list, and array entries that
                // are not objects are dropped. A missing isActive defaults to 1, while other
                // missing fields become 0 or an empty string.
                val cachedCountries = prefs.getString(cacheKey(uid, "countries_json"), null)
                    ?.let { runCatching { JSONArray(it) }.getOrNull() }
                    ?.let { arr -> (0 until arr.length()).mapNotNull { idx ->
                        val o = arr.optJSONObject(idx) ?: return@mapNotNull null
                        WithdrawCountryDto(
                            id = o.optInt("id"),
                            countryCode = o.optString("countryCode").orEmpty(),
                            countryName = o.optString("countryName").orEmpty(),
                            sortOrder = o.optInt("sortOrder"),
                            isActive = o.optInt("isActive", 1)
                        )
                    } }
                    .orEmpty()

                val cachedMethods = prefs.getString(cacheKey(uid, "methods_json"), null)
                    ?.let { runCatching { JSONArray(it) }.getOrNull() }
                    ?.let { arr -> (0 until arr.length()).mapNotNull { idx ->
                        val o = arr.optJSONObject(idx) ?: return@mapNotNull null
                        WithdrawMethodDto(
                            id = o.optInt("id"),
                            methodCode = o.optString("methodCode").orEmpty(),
                            displayName = o.optString("displayName").orEmpty(),
                            isActive = o.optInt("isActive", 1)
                        )
                    } }
                    .orEmpty()

                // The initial empty state is replaced only if the cache yielded at least one
                // country or method.
                if (cachedCountries.isNotEmpty() || cachedMethods.isNotEmpty()) {
                    lookupsState.value = WithdrawHistoryLookups(
                        countries = cachedCountries,
                        methods = cachedMethods
                    )
                }
            }
        }

        // (2) Refresh the countries + methods lists in the background on every start.
        viewModelScope.launch {
            // This is launched after the synchronous seed above has finished, so fresh network
            // lists overwrite cached ones and not the reverse.
            LookupsRefresher(this@WithdrawHistoryViewModel).refresh()
        }
    }

    /** Pulls the countries and methods again (LookupsRefresher), as each start does. */
    fun loadLookups() {
        viewModelScope.launch { LookupsRefresher(this@WithdrawHistoryViewModel).refresh() }
    }

    /** The withdrawal [id], or null when it could not be loaded (the history screen then tries again later). */
    suspend fun fetchWithdrawal(id: Int): WithdrawalDto? =
        try {
            repository.api.getWithdrawal(id)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the calling coroutine stops normally; any other failure
            // maps to null.
            throw e
        } catch (_: Exception) {
            null
        }

    companion object {
        /**
         * Example: cacheKey(42, "methods_json") gives financial_withdraw_42_methods_json.
         */
        @JvmStatic
        fun cacheKey(uid: Int, suffix: String) = "financial_withdraw_${uid}_$suffix"
    }
}
