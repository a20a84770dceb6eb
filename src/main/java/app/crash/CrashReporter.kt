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
}
