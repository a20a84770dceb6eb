/*
 * Holds the wallet screen state: the balance, withdraw settings and ledger are fetched through
 * WithdrawRepository, published as a WalletEvent on uiState and cached per user in
 * SharedPreferences. Construction starts a refresh at once. When nothing is loaded yet, refresh
 * first runs WithdrawReloadContinuation on the IO dispatcher and treats any BalanceLoadedEvent it
 * leaves as restored data. A failed fetch keeps the restored or previous loaded state and only
 * otherwise emits a WalletLoadFailedEvent. restoreFromCache rebuilds the three objects from cached
 * JSON through the companion parsers.
 */
package app.withdraw

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.core.network.model.FinancialWalletBalanceDto
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import com.solvifen.app.core.network.model.FinancialWalletLedgerListDto
import com.solvifen.app.core.network.model.WithdrawSettingsDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

class WalletBalanceViewModel(
    private val application: Application
) : AndroidViewModel(application) {
    private val repository = WithdrawRepository(application)
    /**
     * Private preferences file, opened on first use. Every key passes through cacheKey, so entries
     * of different users stay apart.
     */
    internal val prefs: SharedPreferences by lazy { application.getSharedPreferences("financial_wallet_cache", Context.MODE_PRIVATE) }
    /**
     * Starts as LoadingState until a refresh or cache restore replaces it; uiState exposes it
     * read-only.
     */
    private val state = MutableStateFlow<WalletEvent>(LoadingState)
    val uiState: StateFlow<WalletEvent> = state.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            refresh(force=false)
        }
    }

    fun restoreFromCache() {
        val userId = UserSession2.getUserId(application) ?: return
        // A missing timestamp reads as 0 and counts as no cache at all.
        val cachedAt = prefs.getLong(cacheKey(userId, "cached_at_ms"), 0L)
        // Cached data is only used while it is at most five minutes old
        if (cachedAt <= 0L || System.currentTimeMillis() - cachedAt > 5.toLong() * 60L * 1000L) return
        val balanceJson = prefs.getString(cacheKey(userId, "balance_json"), null)
        val settingsJson = prefs.getString(cacheKey(userId, "settings_json"), null)
        val ledgerJson = prefs.getString(cacheKey(userId, "ledger_json"), null)
        // All three entries must exist; a partial cache leaves the current state unchanged.
        if (balanceJson == null || settingsJson == null || ledgerJson == null) return
        // Each parse failure is caught and becomes null, so corrupt JSON never throws out of this
        // method and simply leaves the state as it was.
        val balance = runCatching { balanceJson.toBalance() }.getOrNull()
        val settings = runCatching { settingsJson.toSettings() }.getOrNull()
        val ledger = runCatching { ledgerJson.toLedger() }.getOrNull()
        if (balance != null && settings != null && ledger != null) {
            state.value = BalanceLoadedEvent(
                balance = balance,
                settings = settings,
                ledger = ledger
            )
        }
    }

    fun refresh(force: Boolean) {
        // Captured before the coroutine starts, so this value is the fallback even if state.value
        // changes later.
        val previous = state.value
        viewModelScope.launch {
            // A restore is tried only when nothing is loaded yet. If a loaded event already shows,
            // restored stays null and previous serves as the fallback.
            val restored = if (previous !is BalanceLoadedEvent) {
                withContext(Dispatchers.IO, WithdrawReloadContinuation(this@WalletBalanceViewModel, null) as suspend CoroutineScope.() -> Unit)
                state.value as? BalanceLoadedEvent
            } else null
            // LoadingState is shown only without restored data, so restored values stay visible
            // during the network calls.
            if (restored == null) state.value = LoadingState
            try {
                // The three calls run one after another, and state is set only after all of them
                // return, so a throw in any of them publishes none of their results.
                val balance = repository.api.getWalletBalance()
                val settings = repository.api.getWithdrawSettings()
                val ledger = repository.listAccounts(50)
                state.value = BalanceLoadedEvent(balance, settings, ledger)
                // The cache is written only after a full success, on the IO dispatcher.
                withContext(Dispatchers.IO) { WalletCacheWriter(this@WalletBalanceViewModel, balance, settings, ledger).write() }
            } catch (error: retrofit2.HttpException) {
                // HTTP errors keep the restored or previous loaded state when there is one.
                // Otherwise the message carries the status code, so a 503 response fills
                // error_generic_http_with_code with "503".
                state.value = (restored ?: previous) as? BalanceLoadedEvent
                    ?: WalletLoadFailedEvent(application.getString(R.string.error_generic_http_with_code, error.code().toString()))
            } catch (error: IOException) {
                // I/O failures fall back the same way, using the timeout text.
                state.value = (restored ?: previous) as? BalanceLoadedEvent
                    ?: WalletLoadFailedEvent(application.getString(R.string.error_timeout))
            } catch (error: Exception) {
                // Any other exception falls back the same way, using the generic unknown-error
                // text.
                state.value = (restored ?: previous) as? BalanceLoadedEvent
                    ?: WalletLoadFailedEvent(application.getString(R.string.error_generic_unknown))
            }
        }
    }

    companion object {
        /**
         * Example: user 42 with suffix balance_json gives financial_wallet_42_balance_json.
         */
        internal fun cacheKey(userId: Int, suffix: String): String {
            return "financial_wallet_${userId}_$suffix"
        }

        /**
         * The JSONObject constructor throws on malformed text, which restoreFromCache catches.
         * Missing numbers read as 0 and a missing status as an empty string, so only currency can
         * come back null.
         */
        private fun String.toBalance(): FinancialWalletBalanceDto {
            val json = JSONObject(this)
            return FinancialWalletBalanceDto(
                json.optInt("userId", 0),
                json.optInt("availableCents", 0),
                json.optInt("frozenCents", 0),
                json.optString("status", ""),
                json.optStringOrNull("currency")
            )
        }

        /**
         * Every field is nullable here, so absent or JSON-null entries stay null instead of
         * defaulting to 0.
         */
        private fun String.toSettings(): WithdrawSettingsDto {
            val json = JSONObject(this)
            return WithdrawSettingsDto(
                json.optDoubleOrNull("minUserUsd"),
                json.optDoubleOrNull("maxUserUsd"),
                json.optStringOrNull("userFeeType"),
                json.optDoubleOrNull("userFeeValue"),
                json.optStringOrNull("policyHtml"),
                json.optDoubleOrNull("fudPriceUsd"),
                json.optDoubleOrNull("userFeeStep")
            )
        }

        private fun String.toLedger(): FinancialWalletLedgerListDto {
            val json = JSONObject(this)
            // A missing items array gives an empty ledger, and entries that are not JSON objects
            // are skipped.
            val array = json.optJSONArray("items") ?: JSONArray()
            val items = ArrayList<FinancialWalletLedgerItemDto>(array.length())
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                items.add(
                    FinancialWalletLedgerItemDto(
                        item.optInt("id", 0),
                        item.optInt("userId", 0),
                        item.optString("direction", ""),
                        item.optInt("amountCents", 0),
                        item.optInt("availableAfterCents", 0),
                        item.optInt("frozenAfterCents", 0),
                        item.optString("referenceType", ""),
                        item.optString("referenceId", ""),
                        note = item.optStringOrNull("note"),
                        createdAt = item.optLong("createdAt", 0L)
                    )
                )
            }
            // total falls back to the parsed item count when it is absent or not a number, so
            // three items and no total give 3.
            return FinancialWalletLedgerListDto(items, json.optInt("total", items.size))
        }

        // Missing, null and blank values all read as null
        private fun JSONObject.optStringOrNull(name: String): String? {
            if (isNull(name)) return null
            return optString(name, "").takeUnless { it.isBlank() }
        }

        private fun JSONObject.optDoubleOrNull(name: String): Double? {
            // isNull covers both a missing key and JSON null. A present value that is not a number
            // makes optDouble return NaN.
            return if (isNull(name)) null else optDouble(name)
        }
    }
}
