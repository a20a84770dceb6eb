/*
 * Runs one of three session or sync calls, picked by index, and returns that call's result: 0
 * syncs the sync client, 1 refreshes the session manager, and any other index restores it.
 */
package app.voice.room

import core.Services
import session.SessionServices

class SuspendLambdaImpl(@JvmField val index: Int) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        return when (index) {
            0 -> {
                val client = Services.syncClient()
                client.sync()
            }

            1 -> {
                val dispatcher = SessionServices.sessionManager()
                dispatcher.refresh()
            }

            else -> {
                val dispatcher = SessionServices.sessionManager()
                dispatcher.restore()
            }
        }
    }
}
