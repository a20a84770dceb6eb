package app.profile.ui

import app.gift.socket.RoomEventHandler
import com.solvifen.app.core.network.model.LantaRenStateDto

/**
 * The role of another version that shared [MultiActionLambda]'s kind 4: the room state of that version's room event
 * handler (`app.gift.socket.RoomEventHandler`, which stays out of the build). Nothing builds it. Kept out of the
 * build, under its own name so the two never meet.
 */
internal class MultiActionLambda2(
    private val target: Any?,
    private val value: Int,
    private val extra: Any?,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            4 -> (target as RoomEventHandler).host.onRoomState(extra as LantaRenStateDto, value)
        }
    }
}
