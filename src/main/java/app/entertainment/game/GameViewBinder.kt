/*
 * Attaches the game view for a state. The controller loads sud games into the given layout, while
 * any other provider restores the external game UI on the main thread.
 */
package app.entertainment.game

import android.widget.FrameLayout
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

internal class GameViewBinder(private val dto: EntertainmentGameStateDto, private val owner: EntertainmentRoomController, private val layout: FrameLayout) {

    suspend fun run(): Unit {

        val provider = dto.provider.trim().lowercase(Locale.ROOT)
        if (provider == "sud") return owner.loadSudGame(dto, layout)
        withContext(Dispatchers.Main) { owner.host.restoreExternalGameUi(dto) }
    }
}
