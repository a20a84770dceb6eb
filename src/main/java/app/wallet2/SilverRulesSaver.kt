/*
 * Turns the given silver exchange rules into a JSON array and stores that string, plus the current
 * epoch milliseconds, under two preference keys that WalletRepository.prefKey builds from
 * ruleSetId.
 */
package app.wallet2

import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

/**
 * Caches the silver exchange rules, together with the time they were cached, in the preferences of [store].
 */
internal class SilverRulesSaver(private val store: WalletRepository, private val ruleSetId: Int, private val rules: List<SilverExchangeRuleModel>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val prefs = store.prefs.edit()
        val array = JSONArray()
        // Each rule becomes one object with five fields, kept in list order, so an empty list
        // stores an empty JSON array.
        rules.forEach { rule ->
            array.put(JSONObject().put("id", rule.id).put("diamondsCost", rule.diamondsCost).put("silverAmount", rule.silverAmount).put("bonusSilver", rule.bonusSilver).put("sort", rule.sort))
        }
        prefs.putString(WalletRepository.prefKey(ruleSetId, "silver_rules_json"), array.toString())
        prefs.putLong(WalletRepository.prefKey(ruleSetId, "silver_rules_cached_at"), System.currentTimeMillis())
        prefs.apply()
    }
}
