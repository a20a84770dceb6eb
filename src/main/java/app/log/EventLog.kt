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
}
