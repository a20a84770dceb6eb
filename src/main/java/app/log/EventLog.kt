package app.log

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Diagnostic events by category ("bubble", "seatreq" …): written to the log and kept as crash breadcrumbs. */
object EventLog {
    @JvmStatic
    fun log(category: String, event: String, detail: String) {
        val line = "$category/$event $detail"
        Log.i("EventLog", line)
        FirebaseCrashlytics.getInstance().log(line)
    }

    /** An event that reports a failure: logged as a warning, kept as a breadcrumb like the others. */
    @JvmStatic
    fun warn(category: String, event: String, detail: String) {
        val line = "$category/$event $detail"
        Log.w("EventLog", line)
        FirebaseCrashlytics.getInstance().log(line)
    }
}
