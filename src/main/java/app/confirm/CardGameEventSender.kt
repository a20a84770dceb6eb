package app.confirm

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import app.cardgame3.CardGameRepository
import app.network.ApiClient
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prirafen.GameSnapshotPoller

/**
 * The card table's request side for one game ([gameId], [gameKey]): runs the table's requests on
 * the screen's lifecycle scope through [api], with the game's [snapshotPoller], and holds the
 * presenter's outcome callbacks (a snapshot the server applied, a conflict that needs a refetch,
 * an error).
 */
class CardGameEventSender(
    val gameId: Long,
    val gameKey: String,
    private val lifecycle: LifecycleCoroutineScope,
    val api: CardGameRepository,
    val snapshotPoller: GameSnapshotPoller,
) {
    var onApplied: ((CardGameSnapshot) -> Unit)? = null
    var onConflict: (() -> Unit)? = null
    var onError: ((Throwable?) -> Unit)? = null

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = lifecycle.launch(block = block)

    /** Stores the sound switch where the table reads it: "sounds_on" in "card_game_settings". */
    suspend fun persistSoundSetting(muted: Boolean) {
        val context = ApiClient.appContext ?: return
        withContext(Dispatchers.IO) {
            context.getSharedPreferences("card_game_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("sounds_on", !muted).commit()
        }
    }
}
