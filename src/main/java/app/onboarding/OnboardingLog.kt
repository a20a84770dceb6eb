package app.onboarding

import android.content.Context
import android.content.Intent
import android.util.Log
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity

object OnboardingLog {
    fun logError(event: String, e: Exception, map: Map<String, Any?>?) {
        // Every error is tagged with the NET category, whatever the event.
        Log.e("FudoOnboarding", buildLogMessage(AnalyticsCategory.NET, event, map), e)
    }

    /** A step of the onboarding: tagged with its [category], written to the debug log. */
    @JvmStatic
    fun log(category: AnalyticsCategory, event: String, data: Map<String, Any?>?) {
        Log.d("AppOnboarding", buildLogMessage(category, event, data))
    }

    fun logLifecycleError(event: String, e: Exception) {
        logError(event, e, null)
    }

    fun buildLogMessage(category: AnalyticsCategory, event: String, data: Map<String, Any?>?): String {
        val prefix = "[Onboarding] [${category.label}]"
        // Example: event "submit.failed" with code=0 gives "[Onboarding] [label] submit.failed
        // code=0"; null or empty data adds nothing after the event.
        return if (data.isNullOrEmpty()) "$prefix $event" else "$prefix $event${data.entries.joinToString(" ", prefix = "  ") { "${it.key}=${it.value}" }}"
    }

    fun createIntent(context: Context, prefillName: String?, forceServerDefaultAvatar: Boolean): Intent =
        Intent(context, CompleteProfileActivity::class.java)
            .putExtra("extra_prefill_name", prefillName)
            .putExtra("extra_force_server_default_avatar", forceServerDefaultAvatar)
}

/** Writes a debug line of the onboarding; [message] is built only when debug logging is on. */
internal inline fun logD(message: () -> String) {
    if (Log.isLoggable("AppOnboarding", Log.DEBUG)) Log.d("AppOnboarding", message())
}
