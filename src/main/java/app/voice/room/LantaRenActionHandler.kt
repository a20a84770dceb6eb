package app.voice.room

import com.solvifen.app.core.network.model.LantaRenStateDto
import com.solvifen.app.feature.voice.LantaRenActivity

/**
 * The voice room's two-argument actions, selected by [kind]: what RoomDeps2 and the room state's
 * Deps call through it (the kinds follow the positions their builders give).
 */
class LantaRenActionHandler(
    private val activity: LantaRenActivity,
    private val kind: Int,
) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        // applyAuthoritativeRoomState(state, generation): the room state the socket pushed.
        5 -> {
            activity.stateSnapshot.value.applyRoomState(p1 as LantaRenStateDto, activity.userId, p2 as Int)
            Unit
        }
        // getStringVarargs(resId, args)
        6 -> activity.getString(p1 as Int, *(p2 as Array<Any?>))
        // applyRoomBackground(thumbUrl, imageUrl)
        10 -> {
            activity.applyRoomBackground(p1 as String?, p2 as String?)
            Unit
        }
        else -> throw IllegalArgumentException("LantaRenActionHandler kind $kind")
    }
}
