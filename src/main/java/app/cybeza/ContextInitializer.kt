/*
 * initialize hands a StartupWorker for the held context to SupportTimeouts.TIMEOUT.execute with
 * false.
 */
package app.cybeza

import android.content.Context
import app.badge.StartupWorker
import app.support.chat.SupportTimeouts

class ContextInitializer(private val context: Context) {

    suspend fun initialize() {
        SupportTimeouts.TIMEOUT.execute(false, StartupWorker(context))
    }
}
