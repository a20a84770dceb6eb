/*
 * Writes a snapshot of loaded withdraw data into the owner's shared preferences as one JSON string
 * per data set, plus a write timestamp. invoke resolves the current user id and writes every key
 * in a single edit batch. Each key comes from Analytics.cacheKey with that user id and a fixed
 * name, so different users' snapshots use separate keys. Nothing is written when there is no user
 * id.
 */
package app.withdraw

import androidx.core.content.edit
import app.session2.UserSession2
import app.shake.Analytics
import com.solvifen.app.core.network.model.FinancialWalletBalanceDto
import com.solvifen.app.core.network.model.WithdrawAccountDto
import com.solvifen.app.core.network.model.WithdrawCountryDto
import com.solvifen.app.core.network.model.WithdrawMethodCountryDto
import com.solvifen.app.core.network.model.WithdrawMethodDto
import com.solvifen.app.core.network.model.WithdrawSettingsDto
import com.solvifen.app.core.network.model.WithdrawalDto
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

/** Stores the loaded withdraw data as JSON in the current user's preference cache. */
internal class WithdrawCacheWriter(
    private val owner: WithdrawViewModel,
    private val balance: FinancialWalletBalanceDto,
    private val settings: WithdrawSettingsDto,
    private val accounts: List<WithdrawAccountDto>,
    private val countries: List<WithdrawCountryDto>,
    private val methods: List<WithdrawMethodDto>,
    private val methodConfigs: ArrayList<WithdrawMethodCountryDto>,
    private val withdrawals: List<WithdrawalDto>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Returns early without touching the cache when the session has no user id.
        val userId = UserSession2.getUserId(owner.app) ?: return
        // The preferences come from the owner's lazyBinder, which is initialized here on first
        // access if that hasn't already happened.
        val p = owner.lazyBinder.value
        // The androidx edit extension defaults to commit = false, so the whole batch is applied
        // with apply(): all keys change together in memory, and the disk write happens in the
        // background.
        p.edit {
            // The wall-clock write time in milliseconds is stored with the snapshot.
            putLong(Analytics.cacheKey(userId, "cached_at_ms"), System.currentTimeMillis())
            // Nullable values are written as JSONObject.NULL because org.json's put with null
            // removes the key; this way the key stays present with a JSON null.
            putString(
                Analytics.cacheKey(userId, "balance_json"),
                JSONObject()
                    .put("userId", balance.userId)
                    .put("availableCents", balance.availableCents)
                    .put("frozenCents", balance.frozenCents)
                    .put("status", balance.status)
                    .put("currency", balance.currency ?: JSONObject.NULL)
                    .toString(),
            )
            // Every settings field is nullable and follows the same JSONObject.NULL rule, so the
            // stored object always has all seven keys.
            putString(
                Analytics.cacheKey(userId, "settings_json"),
                JSONObject()
                    .put("minUserUsd", settings.minUserUsd ?: JSONObject.NULL)
                    .put("maxUserUsd", settings.maxUserUsd ?: JSONObject.NULL)
                    .put("userFeeType", settings.userFeeType ?: JSONObject.NULL)
                    .put("userFeeValue", settings.userFeeValue ?: JSONObject.NULL)
                    .put("policyHtml", settings.policyHtml ?: JSONObject.NULL)
                    .put("fudPriceUsd", settings.fudPriceUsd ?: JSONObject.NULL)
                    .put("userFeeStep", settings.userFeeStep ?: JSONObject.NULL)
                    .toString(),
            )
            putString(
                Analytics.cacheKey(userId, "accounts_json"),
                JSONArray().apply {
                    // Each account becomes one object in the array; an empty list is stored as
                    // "[]" rather than skipped.
                    accounts.forEach { account ->
                        put(
                            JSONObject()
                                .put("id", account.id)
                                .put("userId", account.userId)
                                .put("countryCode", account.countryCode)
                                .put("methodCode", account.methodCode)
                                .put("fullName", account.fullName)
                                .put("phone", account.phone ?: JSONObject.NULL)
                                .put("email", account.email ?: JSONObject.NULL)
                                .put(
                                    "extraFields",
                                    account.extraFields?.let { fields ->
                                        JSONObject().apply {
                                            // Numbers, booleans and strings keep their JSON types;
                                            // any other value is stored as its toString text, e.g.
                                            // a list of 1 and 2 becomes "[1, 2]".
                                            fields.forEach { (k, v) ->
                                                when (v) {
                                                    is Number, is Boolean, is String -> put(k, v)
                                                    else -> put(k, v.toString())
                                                }
                                            }
                                        }
                                    } ?: JSONObject.NULL,
                                )
                                .put("isDefault", account.isDefault)
                                .put("createdAt", account.createdAt)
                                .put("usableAfter", account.usableAfter)
                                .put("updatedAt", account.updatedAt ?: JSONObject.NULL),
                        )
                    }
                }.toString(),
            )
            // Countries, methods and method configs are stored as flat arrays of their fields, in
            // list order.
            putString(
                Analytics.cacheKey(userId, "countries_json"),
                JSONArray().apply {
                    countries.forEach { country ->
                        put(
                            JSONObject()
                                .put("id", country.id)
                                .put("countryCode", country.countryCode)
                                .put("countryName", country.countryName)
                                .put("sortOrder", country.sortOrder)
                                .put("isActive", country.isActive),
                        )
                    }
                }.toString(),
            )
            putString(
                Analytics.cacheKey(userId, "methods_json"),
                JSONArray().apply {
                    methods.forEach { method ->
                        put(
                            JSONObject()
                                .put("id", method.id)
                                .put("methodCode", method.methodCode)
                                .put("displayName", method.displayName)
                                .put("isActive", method.isActive),
                        )
                    }
                }.toString(),
            )
            putString(
                Analytics.cacheKey(userId, "method_country_configs_json"),
                JSONArray().apply {
                    // minAmountCents and maxAmountCents may be null and become JSON null; the fee
                    // fields are written unchanged.
                    methodConfigs.forEach { config ->
                        put(
                            JSONObject()
                                .put("id", config.id)
                                .put("methodId", config.methodId)
                                .put("countryCode", config.countryCode)
                                .put("isEnabled", config.isEnabled)
                                .put("minAmountCents", config.minAmountCents ?: JSONObject.NULL)
                                .put("maxAmountCents", config.maxAmountCents ?: JSONObject.NULL)
                                .put("feeType", config.feeType)
                                .put("feeValueCents", config.feeValueCents)
                                .put("feeValueBp", config.feeValueBp)
                                .put("feeStepCents", config.feeStepCents),
                        )
                    }
                }.toString(),
            )
            // Each withdrawal is written with exactly the ten fields listed below, in list order.
            putString(
                Analytics.cacheKey(userId, "withdrawals_json"),
                JSONArray().apply {
                    withdrawals.forEach { item ->
                        put(
                            JSONObject()
                                .put("id", item.id)
                                .put("reference", item.reference)
                                .put("userId", item.userId)
                                .put("amountCents", item.amountCents)
                                .put("feeCents", item.feeCents)
                                .put("totalDebitCents", item.totalDebitCents)
                                .put("countryCode", item.countryCode)
                                .put("methodCode", item.methodCode)
                                .put("status", item.status)
                                .put("createdAt", item.createdAt),
                        )
                    }
                }.toString(),
            )
        }
    }

}
