/*
 * Loads parameter-removal rules from fetched app settings and strips matching keys from event
 * Bundles. loadRules rebuilds both rule collections from the settings' eventParams array: the
 * "_MTSDK_Default_" entry fills defaultKeys, and every other entry goes into eventKeys under its
 * "key". filterEventParams reads those collections and edits the caller's Bundle in place. It only
 * runs while enabled is true, and loadRules does not change that flag.
 */
package app.analytics2

import android.os.Bundle
import app.core.AppIdProvider
import app.belvera.BelveRa
import app.internal.AppSettingsData
import app.internal.AppSettingsFetcher
import app.internal.JsonSetParser
import org.json.JSONArray

internal object EventParamFilter {
    /**
     * Gates filterEventParams. When false, Bundles pass through untouched whatever rules are
     * loaded.
     */
    @JvmField
    var enabled = false

    // Parameter names removed from every event
    @JvmField
    var defaultKeys: HashSet<String> = HashSet()

    // Parameter names removed only from the event they are listed under
    @JvmField
    var eventKeys: HashMap<String, HashSet<String>> = HashMap()

    /**
     * If settings come back null, the current rules are kept. Once settings exist, both
     * collections are replaced with empty ones first. Old rules are therefore dropped even when
     * eventParams is empty, and a parse exception ends the loop, keeping only the entries read so
     * far.
     */
    fun loadRules() {
        if (BelveRa.isBlocked(this)) return
        try {
            val appId = AppIdProvider.appId()
            val settings: AppSettingsData = AppSettingsFetcher.fetchSettings(appId, false) ?: return
            try {
                defaultKeys = HashSet()
                eventKeys = HashMap()
                val eventParams = settings.eventParams
                if (eventParams == null || eventParams.length() == 0) {
                    return
                }
                val length = eventParams.length()
                for (i in 0 until length) {
                    val currentEvent = eventParams.getJSONObject(i)
                    if (currentEvent.has("key") && currentEvent.has("value")) {
                        val eventName = currentEvent.getString("key")
                        // Entries whose value is null, or that JsonSetParser cannot turn into a
                        // set, are skipped without touching existing rules.
                        val fields = currentEvent.getJSONArray("value") ?: continue
                        val fieldSet = JsonSetParser.parseSet(fields) ?: continue
                        // Duplicate names resolve to the last entry read, for the default entry
                        // and for event names alike.
                        if (eventName == "_MTSDK_Default_") {
                            defaultKeys = fieldSet
                        } else {
                            eventKeys[eventName] = fieldSet
                        }
                    }
                }
            } catch (ex: Exception) {
            }
        } catch (it: Throwable) {
            BelveRa.report(it, this)
        }
    }

    @JvmStatic
    fun filterEventParams(eventName: String, params: Bundle?) {
        if (BelveRa.isBlocked(EventParamFilter::class.java)) return
        try {
            if (!enabled) return
            if (params == null) return
            // Quick exit when no rule can apply to this event name.
            if (this.defaultKeys.isEmpty() && !this.eventKeys.containsKey(eventName)) {
                return
            }
            var removedKeys = JSONArray()
            try {
                var currentList = eventKeys[eventName]
                // Iterates over a copy because keys are removed from the Bundle inside the loop.
                for (key in ArrayList(params.keySet())) {
                    if (BelveRa.isBlocked(this)) continue
                    try {
                        // A key is removed when it is in defaultKeys or in this event's set.
                        // Example: defaultKeys {"email"}, eventKeys["purchase"] = {"card"}, params
                        // {email, card, price}. A "purchase" event loses email and card, while any
                        // other event loses only email.
                        if (!defaultKeys.contains(key)) {
                            if (currentList == null || currentList.isEmpty()) continue
                            if (!currentList.contains(key)) continue
                        }
                    } catch (t: Throwable) {
                        BelveRa.report(t, this)
                        continue
                    }
                    params.remove(key)
                    removedKeys.put(key)
                }
            } catch (ex: Exception) {
            }
            // Written only when something was removed, so the Bundle gains "_filteredKey" (e.g.
            // ["email","card"]) only on real filtering.
            if (removedKeys.length() > 0) {
                params.putString("_filteredKey", removedKeys.toString())
            }
        } catch (it: Throwable) {
            BelveRa.report(it, EventParamFilter::class.java)
        }
    }
}
