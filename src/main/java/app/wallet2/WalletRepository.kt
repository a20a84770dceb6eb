/*
 * Loads a user's wallet screen data (balance, payment providers, recharge rules) and silver
 * exchange rules from the network, and caches each set per user in shared preferences for five
 * minutes. loadWalletData and fetchSilverRules write the cache, and getCachedWalletData and
 * getCachedSilverRules read it back. A read only hits after the matching fetch has run for the
 * same user id. Every method needs a logged-in user id from UserSession2 and throws
 * IllegalStateException when it is absent. The ledger and silver exchange calls go straight to the
 * API with no caching.
 */
package app.wallet2

import android.content.Context
import android.content.SharedPreferences
import app.network.ApiClient
import app.network.PaymentsAccessApi
import app.network.WalletApi
import app.session2.BalanceManager
import app.session2.UserSession2
import com.solvifen.app.core.network.model.ExchangeSilverRequestDto
import com.solvifen.app.core.network.model.WalletRecordsResponseDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * 钱包仓库：余额、支付通道、充值规则与白银兑换，带按用户区分的本地缓存。
 */
class WalletRepository(internal val context: Context) {

    /**
     * Both API proxies come from one service locator built in init, so they share its client
     * configuration.
     */
    private val walletApi: WalletApi
    private val paymentApi: PaymentsAccessApi
    init {
        val locator = ApiClient.serviceLocator(context)
        walletApi = locator.create(WalletApi::class.java)
        paymentApi = locator.create(PaymentsAccessApi::class.java)
    }

    /**
     * Opened on first use, and shared by all users; per-user separation comes only from the keys
     * built by prefKey.
     */
    internal val prefs by lazy {
        context.getSharedPreferences("wallet_cache", Context.MODE_PRIVATE)
    }

    /**
     * 读取本地缓存钱包数据（TTL 5 分钟）
     * - 未命中或已过期返回 null
     */
    fun getCachedWalletData(): WalletScreenData? {
        // Without a session user the cache cannot be keyed, so this fails instead of returning
        // null.
        val uid: Int = UserSession2.getUserId(context) ?: throw IllegalStateException()
        val token = "repo.cache"
        val updatedAtMs: Long = prefs.getLong(prefKey(uid, "updated_at"), 0L)
        // A missing timestamp reads as 0 and gives an age of -1, which is only used in the log
        // line; the check below treats it as a miss.
        val ageMs: Long = if (updatedAtMs > 0L) (System.currentTimeMillis() - updatedAtMs) else -1L
        val ttlMs: Long = 5 * 60 * 1000L

        // The entry is fresh while its age is at most 300000 ms. For example, data written 240000
        // ms ago hits, and data written 360000 ms ago misses.
        if (updatedAtMs <= 0L || ageMs > ttlMs) {
            PhaseTimer.log(token + ".miss", "ageMs=$ageMs,ttlMs=$ttlMs,uid=$uid")
            return null
        }

        val providersJson = prefs.getString(prefKey(uid, "providers_json"), null)
        val rulesJson = prefs.getString(prefKey(uid, "rules_json"), null)
        // A fresh timestamp alone is not enough; both JSON blobs must exist, or the whole entry
        // counts as a miss.
        if (providersJson == null || rulesJson == null) {
            return null
        }

        // Balances missing from the store default to 0 rather than causing a miss.
        val diamonds: Int = prefs.getInt(prefKey(uid, "balance_diamonds"), 0)
        val coin: Int = prefs.getInt(prefKey(uid, "balance_coin"), 0)
        val ticket: Int = prefs.getInt(prefKey(uid, "balance_ticket"), 0)
        val silverCoin: Int = prefs.getInt(prefKey(uid, "balance_silver"), 0)

        val providers = mutableListOf<PaymentProviderModel>()
        val pj = JSONArray(providersJson)
        for (i in 0 until pj.length()) {
            // getInt("id") throws JSONException if an entry lacks an id, while the other fields
            // fall back to defaults.
            val o = pj.getJSONObject(i)
            providers.add(
                PaymentProviderModel(
                    id = o.getInt("id"),
                    name = o.optString("name", ""),
                    className = o.optString("className", ""),
                    isEffect = o.optInt("isEffect", 0),
                    onlinePay = o.optInt("onlinePay", 0),
                    sort = o.optInt("sort", 0),
                    logo = if (o.isNull("logo")) null else o.optString("logo", "").let { if (it.isBlank()) null else it }
                )
            )
        }

        // 对 providers 排序（sort asc）
        val providersSorted = providers.sortedBy { it.sort }

        // The cached rules were already filtered to effective, non-deleted ones when written, so
        // no filter is applied here.
        val rules = mutableListOf<RechargeRuleModel>()
        val rj = JSONArray(rulesJson)
        for (i in 0 until rj.length()) {
            val o = rj.getJSONObject(i)
            rules.add(
                RechargeRuleModel(
                    id = o.getInt("id"),
                    name = o.optString("name", ""),
                    money = o.optDouble("money", 0.0),
                    diamonds = o.optInt("diamonds", 0),
                    giftDiamonds = o.optInt("giftDiamonds", 0),
                    productId = if (o.isNull("productId")) null else o.optString("productId", "").let { if (it.isBlank()) null else it },
                    googlePayId = if (o.isNull("googlePayId")) null else o.optString("googlePayId", "").let { if (it.isBlank()) null else it },
                    stripePriceId = if (o.isNull("stripePriceId")) null else o.optString("stripePriceId", "").let { if (it.isBlank()) null else it },
                    sort = o.optInt("sort", 0)
                )
            )
        }

        // 对 rules 排序（sort asc）
        val rulesSorted = rules.sortedBy { it.sort }

        PhaseTimer.log(token + ".hit", "ageMs=$ageMs,providers=${providersSorted.size},rules=${rulesSorted.size},diamonds=$diamonds")
        return WalletScreenData(
            balance = WalletBalanceModel(uid, diamonds, coin, ticket, silverCoin),
            providers = providersSorted,
            rules = rulesSorted
        )
    }


    /**
     * 拉取钱包流水（每次最多 30 条）
     */
    suspend fun fetchLedger(
        fromTs: Int? = null,
        toTs: Int? = null,
        cursorTs: Int? = null,
        cursorId: Int? = null
    ): WalletRecordsResponseDto {
        val uid: Int = UserSession2.getUserId(context) ?: throw IllegalStateException()
        // The page size is always 30, since 30 already lies inside 1..200.
        val safeLimit: Int = 30.coerceIn(1, 200)
        return walletApi.getWalletRecords(
            userId = uid,
            limit = safeLimit,
            fromTs = fromTs,
            toTs = toTs,
            cursorTs = cursorTs,
            cursorId = cursorId
        )
    }

    /**
     * 加载钱包数据
     * - balance + providers + rules
     */
    suspend fun loadWalletData(): WalletScreenData {
        val uid: Int = UserSession2.getUserId(context) ?: throw IllegalStateException()
        val token: String = "repo.network."
        // Each call bumps the shared counter, so concurrent loads get distinct phase ids such as
        // "repo.network.7".
        val callId: Int = ++PhaseTimer.sequence
        val phaseId: String = token + callId
        PhaseTimer.start(phaseId, "uid=$uid")

        // If this or either payment call below throws, the exception propagates before the cache
        // write, so the previous cache stays as it was.
        val balanceResp = walletApi.getWalletBalance(uid)
        // A failure while pushing the balance to BalanceManager is swallowed so it cannot abort
        // the screen load.
        runCatching { BalanceManager.updateFromWallet(context, balanceResp, "wallet.screen", false) }

        val providersResp = paymentApi.getPaymentProviders()
        // Only rules for the "google" platform are requested.
        val rulesResp = paymentApi.getRechargeRules(platform = "google")

        val balance = WalletBalanceModel(
            balanceResp.user_id,
            balanceResp.diamonds,
            balanceResp.coin,
            balanceResp.ticket,
            balanceResp.silver_coin
        )

        // Providers are kept whatever their isEffect value; only recharge rules are filtered.
        val providers = providersResp.map {
            PaymentProviderModel(
                id = it.id,
                name = it.name,
                className = it.class_name,
                isEffect = it.is_effect,
                onlinePay = it.online_pay,
                sort = it.sort,
                logo = it.logo
            )
        }.sortedBy { it.sort }

        // 只保留生效且未删除的规则，按 sort 升序排序
        val rules = rulesResp
            .asSequence()
            .filter { it.is_effect == 1 && it.is_delete == 0 }
            .map {
                RechargeRuleModel(
                    id = it.id,
                    name = it.name,
                    money = it.money,
                    diamonds = it.diamonds,
                    giftDiamonds = it.gift_diamonds,
                    productId = it.product_id,
                    googlePayId = it.google_pay_id,
                    stripePriceId = it.stripe_price_id,
                    sort = it.sort
                )
            }
            .sortedBy { it.sort }
            .toList()

        val data = WalletScreenData(balance = balance, providers = providers, rules = rules)
        PhaseTimer.end(phaseId, "providers=${providers.size},rules=${rules.size},diamonds=${balance.diamonds},rawRules=${rulesResp.size}")

        // The JSON building and the preference write run on the IO dispatcher. The field names
        // written here must match the ones getCachedWalletData reads.
        withContext(Dispatchers.IO) {
            // 写缓存，供 getCachedWalletData 读取（短 TTL）
            val pj = JSONArray()
            data.providers.forEach { p ->
                pj.put(
                    JSONObject()
                        .put("id", p.id)
                        .put("name", p.name)
                        .put("className", p.className)
                        .put("isEffect", p.isEffect)
                        .put("onlinePay", p.onlinePay)
                        .put("sort", p.sort)
                        .put("logo", p.logo ?: org.json.JSONObject.NULL)
                )
            }
            val providersJson = pj.toString()

            val rj = JSONArray()
            data.rules.forEach { r ->
                rj.put(
                    JSONObject()
                        .put("id", r.id)
                        .put("name", r.name)
                        .put("money", r.money)
                        .put("diamonds", r.diamonds)
                        .put("giftDiamonds", r.giftDiamonds)
                        .put("productId", r.productId ?: org.json.JSONObject.NULL)
                        .put("googlePayId", r.googlePayId ?: org.json.JSONObject.NULL)
                        .put("stripePriceId", r.stripePriceId ?: org.json.JSONObject.NULL)
                        .put("sort", r.sort)
                )
            }
            val rulesJson = rj.toString()

            // All balances, both blobs and updated_at go in one editor, so they are applied
            // together. apply() persists to disk asynchronously.
            prefs.edit()
                .putString(prefKey(uid, "providers_json"), providersJson)
                .putString(prefKey(uid, "rules_json"), rulesJson)
                .putInt(prefKey(uid, "balance_diamonds"), data.balance.diamonds)
                .putInt(prefKey(uid, "balance_coin"), data.balance.coin)
                .putInt(prefKey(uid, "balance_ticket"), data.balance.ticket)
                .putInt(prefKey(uid, "balance_silver"), data.balance.silverCoin)
                .putLong(prefKey(uid, "updated_at"), System.currentTimeMillis())
                .apply()
        }

        return data
    }

    /**
     * 兑换白银（钻石 -> 白银）
     */
    suspend fun exchangeSilver(ruleId: Int): ExchangeSilverResultModel {
        val uid: Int = UserSession2.getUserId(context) ?: throw IllegalStateException()
        // The order id combines the user id, the current time in ms and a random UUID, for example
        // "app_silver_42_<ms>_<uuid>", so repeated requests for the same rule get different ids.
        val req = ExchangeSilverRequestDto(
            rule_id = ruleId,
            order_id = "app_silver_${uid}_${System.currentTimeMillis()}_${UUID.randomUUID()}"
        )
        // The wallet cache is not updated here.
        val resp = walletApi.exchangeSilver(req)
        return ExchangeSilverResultModel(
            resp.order_id,
            resp.user_id,
            resp.rule_id,
            resp.diamonds_cost,
            resp.silver_added,
            resp.diamonds_balance,
            resp.silver_balance
        )
    }

    /**
     * 白银兑换规则列表
     */
    suspend fun fetchSilverRules(): List<SilverExchangeRuleModel> {
        // Silver rules are ordered by diamond cost, not by their sort field.
        val items = walletApi.getSilverExchangeRules().items.map {
            SilverExchangeRuleModel(
                it.id,
                it.diamonds_cost,
                it.silver_amount,
                it.bonus_silver,
                it.sort
            )
        }.sortedBy { it.diamondsCost }

        // The user id is read after the network call, so a missing session throws only once the
        // rules have already been fetched.
        val uid: Int = UserSession2.getUserId(context) ?: throw IllegalStateException()
        // 写缓存（短 TTL）
        withContext(Dispatchers.IO) {
            val arr = JSONArray()
            items.forEach { r ->
                arr.put(
                    JSONObject()
                        .put("id", r.id)
                        .put("diamondsCost", r.diamondsCost)
                        .put("silverAmount", r.silverAmount)
                        .put("bonusSilver", r.bonusSilver)
                        .put("sort", r.sort)
                )
            }
            prefs.edit()
                .putString(prefKey(uid, "silver_rules_json"), arr.toString())
                .putLong(prefKey(uid, "silver_rules_cached_at"), System.currentTimeMillis())
                .apply()
        }
        return items
    }

    /**
     * 读取白银规则缓存（TTL 5 分钟）
     */
    fun getCachedSilverRules(): List<SilverExchangeRuleModel>? {
        val uid: Int = UserSession2.getUserId(context) ?: throw IllegalStateException()
        val cachedAt = prefs.getLong(prefKey(uid, "silver_rules_cached_at"), 0L)
        val ageMs = if (cachedAt > 0L) System.currentTimeMillis() - cachedAt else -1L
        // This uses the same five-minute rule as the wallet cache, and a missing timestamp is
        // always a miss.
        if (cachedAt <= 0L || ageMs > 5 * 60 * 1000L) return null

        val raw = prefs.getString(prefKey(uid, "silver_rules_json"), null) ?: return null
        val arr = JSONArray(raw)
        val out = mutableListOf<SilverExchangeRuleModel>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            out.add(
                SilverExchangeRuleModel(
                    o.getInt("id"),
                    o.optInt("diamondsCost", 0),
                    o.optInt("silverAmount", 0),
                    o.optInt("bonusSilver", 0),
                    o.optInt("sort", 0)
                )
            )
        }
        // The list is re-sorted by diamond cost to match the order fetchSilverRules returns.
        return out.sortedBy { it.diamondsCost }
    }

    companion object {
        /**
         * Builds a per-user key, for example uid 42 with "updated_at" gives
         * "wallet_42_updated_at".
         */
        internal fun prefKey(uid: Int, suffix: String): String = "wallet_${uid}_${suffix}"
    }
}
