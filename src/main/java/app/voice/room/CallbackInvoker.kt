package app.voice.room

import app.gift.socket.SessionComponents
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import java.io.File

/**
 * One function object serves four call sites. kind picks how the eight untyped arguments are cast
 * and which target receives them.
 */
class CallbackInvoker(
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
        // Each branch casts its arguments to fixed types. A caller passing a wrong type or a null
        // for a non-null slot gets a ClassCastException or NullPointerException, so argument order
        // must match the branch exactly.
        when (kind) {
            0 -> {
                val roomId = p1 as Int
                val fromUserId = p2 as Int
                val toUserId = p3 as Int
                val title = p4 as String
                val message = p5 as String
                val fromAvatarFrame = p6 as String?
                val fromGender = p7 as String?
                val fromLevel = p8 as String?
                (target as LantaRenActivity).seatInvitePresenter.showInvite(
                    roomId,
                    fromUserId,
                    toUserId,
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
        // The result is always Unit; it is returned only to satisfy the function type.
        return Unit
    }
}
