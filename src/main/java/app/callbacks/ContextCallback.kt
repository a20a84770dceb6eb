package app.callbacks

import android.content.Context
import app.log.EventLog

/**
 * An app event listener bound to a context; [kind] picks the job. Kind 2, registered with the
 * application context by the first activity, records each app event.
 */
class ContextCallback(val context: Context, val kind: Int) : (String) -> Unit {
    override fun invoke(event: String) {
        when (kind) {
            2 -> EventLog.log("app", event, "pkg=${context.packageName}")
        }
    }
}
