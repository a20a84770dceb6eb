package app.voice.room

import app.gift.socket.RoomEventHandler
import app.gift.socket.SessionComponents
import com.solvifen.app.feature.main.ChatMessagesActivity
import java.io.File

/**
 * The role of another version that shared [CallbackInvoker]'s kind 2: the seat invite of that version's room event
 * handler (`app.gift.socket.RoomEventHandler`, which builds it and stays out of the build). Kept out of the build,
 * under its own name so the two never meet. CallbackInvoker's kind 1 (ChatMessagesActivity's image send, built only by
 * the kept-out ChatMessagesSupplier2) and its else arm (SessionComponents' `owner.onInviteReceived`, built by nothing) stand here too.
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
            // Kind 1 expects a Long room id and Int sender fields, unlike kinds 0, 2 and 3, which
            // take an Int room id.
            1 -> {
                val roomId = p1 as Long
                val senderId = p2 as Int
                val localUri = p3 as String
                val file = p4 as File
                val ext = p5 as String
                val senderAvatarFrameId = p6 as Int?
                val senderLevel = p7 as Int?
                val showHonorsAndLevel = p8 as Boolean
                (target as ChatMessagesActivity).imageMessageHelper.sendImage(
                    roomId,
                    senderId,
                    localUri,
                    file,
                    ext,
                    senderAvatarFrameId,
                    senderLevel,
                    showHonorsAndLevel
                )
            }

            // Kinds 2 and 3 accept a null room id and gift id; kind 0 requires a non-null Int room
            // id.
            else -> {
                val roomId = p1 as Int?
                val giftId = p2 as Int?
                val fromUserId = p3 as Int
                val title = p4 as String
                val message = p5 as String
                val fromAvatarFrame = p6 as String?
                val fromGender = p7 as String?
                val fromLevel = p8 as String?
                (target as SessionComponents).owner.onInviteReceived(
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
