/*
 * Merges liveItems into the cached list for slot and writes the result back. The read, merge and
 * write happen under one shared lock, so concurrent saves cannot interleave. Any failure yields
 * null.
 */
package app.chat2

import android.content.Context
import com.solvifen.app.core.network.model.LantaRenDto

class SaveLiveListAction(private val context: Context, private val slot: Int, private val liveItems: List<LantaRenDto>) {
    fun run() = runCatching {
        val cache = HomeRoomCache2.store(context, slot)
        synchronized(HomeRoomCache2.lock) {
            HomeRoomCache2.merge(HomeRoomCache2.parse(cache.read()), liveItems).also { merged ->
                cache.write(HomeRoomCache2.serialize(merged))
            }
        }
    }.getOrNull()
}
