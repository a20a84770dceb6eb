package app.crash

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Reports a caught failure that the app keeps running after: logged, and recorded as a non-fatal. */
object CrashReporter {
    @JvmStatic
    fun report(error: Throwable) {
        Log.w("CrashReporter", "non-fatal", error)
        FirebaseCrashlytics.getInstance().recordException(error)
    }

    /** A line kept with the next crash report, telling what the app was doing. */
    @JvmStatic
    fun breadcrumb(message: String) {
        FirebaseCrashlytics.getInstance().log(message)
    }
}
