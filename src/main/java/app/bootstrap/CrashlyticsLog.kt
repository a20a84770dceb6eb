package app.bootstrap

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Writes this text as a Crashlytics log line; an empty text writes nothing. A failing Crashlytics
 * never reaches the caller.
 */
fun String.crashlyticsLogIfNotEmpty() {
    if (isNotEmpty()) {
        runCatching { FirebaseCrashlytics.getInstance().log(this) }
    }
}
