/*
 * Rebuilds the withdraw screen's state from a per-user snapshot in shared preferences, so data can
 * be shown before a network refresh. A user id and a fresh timestamp are checked first. The
 * balance and settings JSON are then required, and any gap or parse error aborts with false. The
 * five list entries are optional and fall back to empty lists. The result is offered to the view
 * model's balance state only when that state is still null.
 */
package app.withdraw

import app.session2.UserSession2
import app.shake.Analytics
import com.solvifen.app.core.network.model.FinancialWalletBalanceDto
import com.solvifen.app.core.network.model.WithdrawAccountDto
import com.solvifen.app.core.network.model.WithdrawCountryDto
import com.solvifen.app.core.network.model.WithdrawMethodCountryDto
import com.solvifen.app.core.network.model.WithdrawMethodDto
import com.solvifen.app.core.network.model.WithdrawSettingsDto
import com.solvifen.app.core.network.model.WithdrawalDto
import org.json.JSONArray
import org.json.JSONObject

/**
 * Returns false when there is no user, the snapshot is stale, or balance or settings cannot be
 * read. Otherwise it returns true, even if an existing state keeps the snapshot from being
 * published.
 */
internal fun WithdrawalCacheLoader(viewModel: WithdrawViewModel): Boolean {
    val userId = UserSession2.getUserId(viewModel.app)
    // Every cache key is built from the user id, so without one there is nothing to look up.
    if (userId == null) return false
    val sharedPrefs = viewModel.lazyBinder.value
    // A default of 0 means the snapshot was never written, and the check below rejects it. For
    // example, with a stored value of 1,000,000 and a current time of 1,300,001, the age is
    // 300,001 ms, which is over 300,000 ms, so the method returns false. An age of exactly 300,000
    // ms is still accepted.
    val timestamp = sharedPrefs.getLong(Analytics.cacheKey(userId, "cached_at_ms"), 0L)
    // The cached snapshot is only used while it is at most five minutes old.
    if (timestamp <= 0L || System.currentTimeMillis() - timestamp > 5 * 60 * 1000L) return false

    // Balance is mandatory: a missing key ends the load before any state is touched.
    val balanceJson = sharedPrefs.getString(Analytics.cacheKey(userId, "balance_json"), null) ?: return false
    // Malformed JSON throws inside runCatching and becomes null, which returns false. Missing
    // number fields become 0 and missing strings become empty. Currency alone is null when it is
    // absent or JSON null.
    val balance = runCatching {
        val o = JSONObject(balanceJson)
        FinancialWalletBalanceDto(
            o.optInt("userId", 0),
            o.optInt("availableCents", 0),
            o.optInt("frozenCents", 0),
            o.optString("status", ""),
            if (o.isNull("currency")) null else o.optString("currency", "")
        )
    }.getOrNull() ?: return false

    // Settings are mandatory in the same way as the balance.
    val settingsJson = sharedPrefs.getString(Analytics.cacheKey(userId, "settings_json"), null) ?: return false
    val settings = runCatching {
        val o = JSONObject(settingsJson)
        // isNull is true both for an absent key and for an explicit JSON null, so either case
        // gives null here. A present but non-numeric value read with optDouble yields NaN rather
        // than null.
        WithdrawSettingsDto(
            if (o.isNull("minUserUsd")) null else o.optDouble("minUserUsd"),
            if (o.isNull("maxUserUsd")) null else o.optDouble("maxUserUsd"),
            if (o.isNull("userFeeType")) null else o.optString("userFeeType", ""),
            if (o.isNull("userFeeValue")) null else o.optDouble("userFeeValue"),
            if (o.isNull("policyHtml")) null else o.optString("policyHtml", ""),
            if (o.isNull("fudPriceUsd")) null else o.optDouble("fudPriceUsd"),
            if (o.isNull("userFeeStep")) null else o.optDouble("userFeeStep")
        )
    }.getOrNull() ?: return false

    // Unlike balance and settings, each list is optional: a missing key gives an empty list
    // instead of failing the load.
    val accountsJson = sharedPrefs.getString(Analytics.cacheKey(userId, "accounts_json"), null)
    val accounts = accountsJson?.let { json ->
        runCatching {
            val arr = JSONArray(json)
            // optJSONObject returns null for entries that are not objects, and filterNotNull drops
            // them. For example, the array [{…}, 5, {…}] yields two accounts.
            List(arr.length()) { i ->
                arr.optJSONObject(i)?.let { o ->
                    WithdrawAccountDto(
                        o.optInt("id", 0),
                        o.optInt("userId", 0),
                        o.optString("countryCode", ""),
                        o.optString("methodCode", ""),
                        o.optString("fullName", ""),
                        if (o.isNull("phone")) null else o.optString("phone", ""),
                        if (o.isNull("email")) null else o.optString("email", ""),
                        o.optJSONObject("extraFields")?.let { extra ->
                            LinkedHashMap<String, Any>().apply {
                                // Copies extraFields in key order, skipping values that are JSON
                                // null. If nothing remains, the map collapses to null rather than
                                // an empty map.
                                extra.keys().forEach { key -> extra.opt(key)?.takeIf { it != JSONObject.NULL }?.let { this[key] = it } }
                            }.takeIf { it.isNotEmpty() }
                        },
                        o.optInt("isDefault", 0),
                        o.optLong("createdAt", 0L),
                        o.optLong("usableAfter", 0L),
                        if (o.isNull("updatedAt")) null else o.optLong("updatedAt", 0L)
                    )
                }
            }.filterNotNull()
        }.getOrNull()
    } ?: emptyList()

    val countriesJson = sharedPrefs.getString(Analytics.cacheKey(userId, "countries_json"), null)
    val countries = countriesJson?.let { json ->
        runCatching {
            val arr = JSONArray(json)
            List(arr.length()) { i ->
                arr.optJSONObject(i)?.let { o ->
                    WithdrawCountryDto(
                        o.optInt("id", 0),
                        o.optString("countryCode", ""),
                        o.optString("countryName", ""),
                        o.optInt("sortOrder", 0),
                        o.optInt("isActive", 0)
                    )
                }
            }.filterNotNull()
        }.getOrNull()
    } ?: emptyList()

    val methodsJson = sharedPrefs.getString(Analytics.cacheKey(userId, "methods_json"), null)
    val methods = methodsJson?.let { json ->
        runCatching {
            val arr = JSONArray(json)
            List(arr.length()) { i ->
                arr.optJSONObject(i)?.let { o ->
                    WithdrawMethodDto(
                        o.optInt("id", 0),
                        o.optString("methodCode", ""),
                        o.optString("displayName", ""),
                        o.optInt("isActive", 0)
                    )
                }
            }.filterNotNull()
        }.getOrNull()
    } ?: emptyList()

    // The minimum and maximum amounts stay null when absent. The other numeric fields fall back to
    // 0, and feeType falls back to an empty string.
    val configsJson = sharedPrefs.getString(Analytics.cacheKey(userId, "method_country_configs_json"), null)
    val configs = configsJson?.let { json ->
        runCatching {
            val arr = JSONArray(json)
            List(arr.length()) { i ->
                arr.optJSONObject(i)?.let { o ->
                    WithdrawMethodCountryDto(
                        o.optInt("id", 0),
                        o.optInt("methodId", 0),
                        o.optString("countryCode", ""),
                        o.optInt("isEnabled", 0),
                        if (o.isNull("minAmountCents")) null else o.optInt("minAmountCents", 0),
                        if (o.isNull("maxAmountCents")) null else o.optInt("maxAmountCents", 0),
                        o.optString("feeType", ""),
                        o.optInt("feeValueCents", 0),
                        o.optInt("feeValueBp", 0),
                        o.optInt("feeStepCents", 0)
                    )
                }
            }.filterNotNull()
        }.getOrNull()
    } ?: emptyList()

    val withdrawalsJson = sharedPrefs.getString(Analytics.cacheKey(userId, "withdrawals_json"), null)
    // runCatching wraps the whole array, so one entry that throws empties the entire list rather
    // than just dropping that entry. The same holds for the other lists.
    val withdrawals = withdrawalsJson?.let { json ->
        runCatching {
            val arr = JSONArray(json)
            List(arr.length()) { i ->
                arr.optJSONObject(i)?.let { o ->
                    WithdrawalDto(
                        o.optInt("id", 0),
                        o.optString("reference", ""),
                        o.optInt("userId", 0),
                        o.optInt("amountCents", 0),
                        o.optInt("feeCents", 0),
                        o.optInt("totalDebitCents", 0),
                        o.optString("countryCode", ""),
                        o.optString("methodCode", ""),
                        o.optString("status", ""),
                        o.optLong("createdAt", 0L)
                    )
                }
            }.filterNotNull()
        }.getOrNull()
    } ?: emptyList()

    // The counter rises on every successful read, even when compareAndSet finds a state already
    // present. Its new value stamps the ReadyState.
    viewModel.lastUpdateMillis++
    // Publish the cached snapshot only if no state has been set yet.
    viewModel.balanceState.compareAndSet(
        null,
        ReadyState(
            balance,
            settings,
            accounts,
            countries,
            methods,
            configs,
            withdrawals,
            viewModel.lastUpdateMillis
        )
    )
    // True reports that a valid snapshot was read, not that it replaced or set the state.
    return true
}
