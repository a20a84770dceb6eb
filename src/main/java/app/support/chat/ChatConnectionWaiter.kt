/*
 * Collects ChatRealtime.connectedFlagRef, handing each emitted value to a RefreshCallback built
 * from the activity, wrapped first in ActionDispatcher and then in CacheRepository, and returns
 * only when that flow completes.
 */
package app.support.chat

import app.cache.CacheRepository
import app.realtime.ChatRealtime
import app.voice.room.RefreshCallback
import app.withdraw.ActionDispatcher
import com.solvifen.app.feature.support.SupportChatActivity
import kotlin.jvm.internal.E_2

private suspend fun SupportChatActivity.chatConnectionWaiter() {
    val sharedConnected = ChatRealtime.connectedFlagRef
    // The wrappers nest in this order, and the repository receives the dispatcher itself.
    val safeWrapper = ActionDispatcher(
        this, 3
    )

    val collector = CacheRepository(safeWrapper, 2)
    // Shared state handed to the collector wrapper
    val callback = E_2(0)
    sharedConnected.collect(
        RefreshCallback(
            callback,
            collector,
            4
        )
    )
}
