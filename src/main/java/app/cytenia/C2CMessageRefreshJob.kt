/*
 * Suspends collecting the realtime message channel with a MessageRefreshAction built from the
 * repository, the conversation id and the constant 2.
 */
package app.cytenia

import app.valnoto.MessageRefreshAction
import app.realtime.ChatRealtime

internal class C2CMessageRefreshJob(
    private val repository: C2CMessageSyncContext,
    private val conversationId: Int
) {
    suspend fun run() {
        ChatRealtime.messageChannelRef.collect(
            MessageRefreshAction(
                repository,
                conversationId,
                2
            )
        )
    }
}
