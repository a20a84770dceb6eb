/*
 * Holds the event names read from app settings and decides, for each activity, whether
 * AgeCalculator's layout listener is registered. loadSettings fetches settings for the application
 * id and fills productionEvents and eligiblePredictionEvents through parseSettings. It then hands
 * the cache file to AgencyLookupState and runs setupActivity on the current activity.
 * setupActivity registers the listener only when initialized is true, AgencyLookupState reports
 * isAppTraceTag, and at least one set is non-empty; in every other case it unregisters it.
 * scheduleSetup only queues a WarmUpTask on the shared executor.
 */
package app.events2

import android.app.Activity
import app.buffer.AgeCalculator
import app.common.AppSettingsFetcher
import app.core.AppIdProvider
import app.belvera.BelveRa
import app.util4.ActivityTracker
import app.voice.room.WarmUpTask
import app.voice.util.EventCacheStorage
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

class EventSetupManager {

    companion object {
        @JvmField
        val instance = EventSetupManager()

        /**
         * Must be true for setupActivity ever to register the layout listener.
         */
        @JvmField
        val initialized = AtomicBoolean(false)
        /**
         * Insertion-ordered and free of duplicates; parseSettings only adds to these sets, so
         * names from repeated loads build up and are never removed here.
         */
        @JvmField
        val productionEvents = LinkedHashSet<String>()
        @JvmField
        val eligiblePredictionEvents = LinkedHashSet<String>()

        /**
         * Synchronized on the companion object, but each call still queues its own WarmUpTask.
         */
        @JvmStatic
        @Synchronized
        fun scheduleSetup() {
            // Every entry point here returns early once BelveRa tracks the class, and reports
            // any Throwable against it instead of rethrowing.
            if (BelveRa.isTracked(EventSetupManager::class.java)) return
            try {
                AppIdProvider.getExecutor().execute(WarmUpTask(10))
            } catch (e: Throwable) {
                BelveRa.report(e, EventSetupManager::class.java)
            }
        }

        @JvmStatic
        fun setupActivity(activity: Activity) {
            if (BelveRa.isTracked(EventSetupManager::class.java)) return
            try {
                var hasEvents = false
                if (initialized.get()) {
                    var trace = false
                    // AgencyLookupState has its own tracking guard. A failure while reading
                    // isAppTraceTag is reported against that class and leaves trace false, so the
                    // listener gets unregistered.
                    if (!BelveRa.isTracked(AgencyLookupState::class.java)) {
                        try {
                            trace = AgencyLookupState.isAppTraceTag
                        } catch (e: Throwable) {
                            BelveRa.report(e, AgencyLookupState::class.java)
                        }
                    }
                    if (trace) {
                        hasEvents = productionEvents.isNotEmpty() || eligiblePredictionEvents.isNotEmpty()
                    }
                }
                C2CMessageDeletedEvent.cache
                // Example: initialized true, trace true and productionEvents = {"purchase"}
                // registers the listener and returns; if any of these conditions fails, the code
                // falls through to unregister.
                if (hasEvents) {
                    AgeCalculator.registerLayoutListener(activity)
                    return
                }
                AgeCalculator.unregisterLayoutListener(activity)
            } catch (e: Throwable) {
                BelveRa.report(e, EventSetupManager::class.java)
            }
        }
    }

    fun loadSettings() {
        if (BelveRa.isTracked(this)) return
        try {
            val settings = AppSettingsFetcher.fetchSettings(AppIdProvider.getApplicationId(), false)
            // A missing settings object or settings JSON leaves both sets untouched and skips all
            // setup.
            if (settings == null) return
            val json = settings.settingsJson
            if (json == null) return
            parseSettings(json)
            // Only when at least one event name is known does it go on to the cache file and the
            // activity.
            if (productionEvents.isEmpty() && eligiblePredictionEvents.isEmpty()) return

            val file: File? = EventCacheStorage.getCacheFile()
            if (file != null) {
                AgencyLookupState.processFile(file)
                val activityRef = ActivityTracker.currentActivity
                // A null reference and a null referent both leave setupActivity unrun.
                val activity = if (activityRef != null) activityRef.get() as Activity? else null
                if (activity != null) {
                    setupActivity(activity)
                }
            }
        } catch (e: Throwable) {
            BelveRa.report(e, this)
        }
    }

    /**
     * Each array key is optional. Malformed JSON, or a key whose value is not an array, throws an
     * Exception that is swallowed without a report, and entries added before the failure stay in
     * the sets.
     */
    fun parseSettings(json: String) {
        if (BelveRa.isTracked(this)) return
        try {
            val root = JSONObject(json)
            if (root.has("production_events")) {
                val arr = root.getJSONArray("production_events")
                for (i in 0 until arr.length()) {
                    productionEvents.add(arr.getString(i))
                }
            }
            if (root.has("eligible_for_prediction_events")) {
                val arr = root.getJSONArray("eligible_for_prediction_events")
                for (i in 0 until arr.length()) {
                    eligiblePredictionEvents.add(arr.getString(i))
                }
            }
        } catch (e: Exception) {
        } catch (e: Throwable) {
            // Only throwables that are not Exceptions, such as Errors, reach this report, because
            // the branch above catches every Exception silently.
            BelveRa.report(e, this)
        }
    }
}
