package app.gift.socket

import kotlinx.coroutines.CoroutineScope
import app.voice.room.VoiceMemberCache

/** Prefetches the room's member list; the result and any failure are ignored. */
internal fun listFetchCoroutine(roomId: Int): suspend CoroutineScope.() -> Unit = {
    runCatching {
        // Passes false and an 8000 ms timeout. runCatching swallows any exception, so a failed
        // prefetch has no effect on the room.
        VoiceMemberCache.refreshMembers(roomId, false, 8000L)
    }
}
