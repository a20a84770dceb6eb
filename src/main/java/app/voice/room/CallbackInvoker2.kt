package app.voice.room

import app.gift.socket.RoomEventHandler

/**
 * The role of another version that shared [CallbackInvoker]'s kind 2: the seat invite of that version's room event
 * handler (`app.gift.socket.RoomEventHandler`, which builds it and stays out of the build). Kept out of the build,
 * under its own name so the two never meet.
 */
class CallbackInvoker2(
    private val target: Any,
    @JvmField val kind: Int,
) : (Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> Any {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
        p5: Any?,
        p6: Any?,
        p7: Any?,
        p8: Any?,
    ): Any {
        when (kind) {
            2 -> {
                val roomId = p1 as Int?
                val giftId = p2 as Int?
                val fromUserId = p3 as Int
                val title = p4 as String
                val message = p5 as String
                val fromAvatarFrame = p6 as String?
                val fromGender = p7 as String?
                val fromLevel = p8 as String?
                (target as RoomEventHandler).owner.onSeatInvite(
                    roomId,
                    giftId,
                    fromUserId,
                    title,
                    message,
                    fromAvatarFrame,
                    fromGender,
                    fromLevel
                )
            }
        }
        return Unit
    }
}
