/*
 * A two-argument suspend function. Variant 1 casts its arguments to a game state and a FrameLayout
 * and has the captured session's game controller load the game into that layout. Other variants do
 * nothing and return Unit.
 */
package app.mirolix

import android.widget.FrameLayout
import app.gift.socket.SessionComponents
import com.solvifen.app.core.network.model.EntertainmentGameStateDto

class SuspendBlock(
    val captured: Any?,
    val variant: Int
) : suspend (Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(firstArg: Any?, secondArg: Any?): Any? {
        when (variant) {
            1 -> {
                // Arguments of the wrong type throw ClassCastException.
                val state = firstArg as EntertainmentGameStateDto
                val rootView = secondArg as FrameLayout
                // RoomDeps3's maybeEnsureSudGameLoaded: the room's game controller loads the game into the container.
                val reducer = (captured as SessionComponents).component.entertainmentGameController
                reducer.loadSudGame(state, rootView)
                return Unit
            }
        }
        return Unit
    }

}
