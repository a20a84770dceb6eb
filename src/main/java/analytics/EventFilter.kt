/*
 * Keeps a process-wide set of deprecated analytics event names and a list of per-event deprecated
 * parameter groups, and removes events whose name is in that set. loadDeprecatedConfig rebuilds
 * both collections from the raw JSON of the current application's settings. removeDeprecatedEvents
 * then filters a caller's list in place, but only while enabled is true. Both methods return at
 * once when BelveRa reports them as tracked.
 */
package analytics

import app.belvera.BelveRa
import app.util3.C2CMessageDeletedEvent
import settings.AppSettings
import settings.AppSettingsStore
import settings.HeaderRow
import org.json.JSONObject
import sdk.SdkContext

object EventFilter {

    // Filtering
    @JvmField
    var enabled: Boolean = false
    @JvmField
    val deprecatedParams: ArrayList<ItemGroup> = ArrayList()
    /**
     * An event is dropped only on an exact, case-sensitive match of its eventName.
     */
    @JvmField
	val deprecatedEventNames: HashSet<String> = HashSet()

    @JvmStatic
    fun removeDeprecatedEvents(events: ArrayList<C2CMessageDeletedEvent>) {
        // Once BelveRa tracks this class, filtering stops, so events pass through unchanged.
        if (BelveRa.isTracked(EventFilter::class.java)) {
            return
        }

        try {
            // While enabled keeps its default of false, the list is left untouched even after
            // names are loaded.
            if (!enabled) {
                return
            }
            // Removing through the iterator edits the caller's list in place; with names {"a"},
            // the events a, b, a become just b.
            val iterator = events.iterator()
            while (iterator.hasNext()) {
                val c2CMessageDeletedEvent = iterator.next()
                if (deprecatedEventNames.contains(c2CMessageDeletedEvent.eventName)) {
                    iterator.remove()
                }
            }
        } catch (e: Throwable) {
            BelveRa.report(e, EventFilter::class.java)
        }
    }

    @Synchronized
    fun loadDeprecatedConfig() {
        if (BelveRa.isTracked(this)) {
            return
        }

        try {
            val appSettingsWithSettings: AppSettings =
                AppSettingsStore.queryAppSettings(SdkContext.applicationId(), false) ?: return
            val rawJson: String? = appSettingsWithSettings.rawJson
            if (rawJson.isNullOrEmpty()) {
                return
            }
            // A malformed string throws here, before the clear, and the Exception branch below
            // keeps the old lists.
            val jsonObject = JSONObject(rawJson)
            // Parameter groups and deprecated event names are rebuilt on each load.
            deprecatedParams.clear()
            deprecatedEventNames.clear()
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // optJSONObject returns null when the value is not an object, so such an entry
                // is skipped and the rest still load.
                val nameObj: JSONObject? = jsonObject.optJSONObject(key)
                if (nameObj == null) {
                    continue
                }
                // Example: {"a":{"is_deprecated_event":true},"b":{},"c":5} puts a in
                // deprecatedEventNames, adds a group for b with an empty list, and skips c.
                if (nameObj.optBoolean("is_deprecated_event")) {
                    deprecatedEventNames.add(key)
                } else {
                    val paramArray = nameObj
                        .optJSONArray("deprecated_param")
                    val params = ArrayList<String?>()
                    var params2 = ItemGroup()
                    params2.text = key
                    params2.items = params
                    if (paramArray != null) {
                        val deprecatedParams = HeaderRow
                            .parseParams(paramArray)
                        params2.items = deprecatedParams
                    }
                    this.deprecatedParams.add(params2)
                }
            }
        } catch (e: Exception) {
            // Exceptions are swallowed without a report; after the clear, the lists hold only the
            // keys read before the failure.
            return
        } catch (e: Throwable) {
            BelveRa.report(e, this)
            return
        }

        return
    }
}
