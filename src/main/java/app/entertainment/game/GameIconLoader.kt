package app.entertainment.game

import android.content.Context
import android.widget.ImageView
import app.games.cache.GamesCache
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * The minimized game bubble's icon (EntertainmentRoomController.refreshLayoutMinimized): the running
 * SUD game's picture from the games catalog, by game id. [boundGameId] is the game the view shows or
 * is loading; icon URLs found are kept in [iconUrls], so a game's icon is looked up once.
 */
class GameIconLoader(private val context: Context, val scope: CoroutineScope) {
    var boundGameId: String? = null
    val iconUrls: MutableMap<String, String> = ConcurrentHashMap()
    var loadJob: Job? = null

    /**
     * Looks [gameId] up in the SUD catalog and shows its picture, unless the view has moved on to
     * another game by then; a failed lookup or a game without a picture leaves the placeholder.
     */
    suspend fun resolveIcon(gameId: String, view: ImageView) {
        val url = runCatching {
            GamesCache(context).getCatalog("sud").items
                .firstOrNull { it.game_id.toString() == gameId || it.provider_game_id == gameId }?.img
        }.getOrNull()
        if (url.isNullOrBlank()) return
        iconUrls[gameId] = url
        withContext(Dispatchers.Main) {
            if (boundGameId == gameId) loadImage(view, url)
        }
    }

    /** Stops any icon load and empties [view]; the next game bound loads afresh. */
    fun clearImage(view: ImageView) {
        loadJob?.cancel()
        loadJob = null
        boundGameId = null
        Glide.with(view).clear(view)
        view.setImageDrawable(null)
    }

    companion object {
        @JvmStatic
        fun loadImage(view: ImageView, url: String) {
            Glide.with(view).load(url).into(view)
        }
    }
}
