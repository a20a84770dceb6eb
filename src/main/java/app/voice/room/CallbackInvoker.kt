/*
 * Turns an eight-argument callback into a pending seat invite on a LantaRenActivity, choosing the
 * action by kind. For kind 0 the arguments are cast into a PendingSeatInvite and stored on the
 * activity's presenter, and a new resumed-show job replaces the previous one.
 */
package app.voice.room

import app.voice.seat.PendingSeatInvite
import com.solvifen.app.feature.voice.LantaRenActivity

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
        // Kind 0 is the only case handled; any other kind throws IllegalArgumentException, and
        // invoke returns only after kind 0.
        when (kind) {
            0 -> {
                // The casts run before the presenter is touched, so a null in p1–p5 or an argument
                // of the wrong type throws and leaves the presenter unchanged.
                val roomId = p1 as Int
                val fromUserId = p2 as Int
                val toUserId = p3 as Int
                val title = p4 as String
                val message = p5 as String
                val fromAvatarFrame = p6 as String?
                val fromGender = p7 as String?
                val fromLevel = p8 as String?
                // RoomDeps2.showSeatInviteDialogSafely: the invite is held as pending and shown once the room is resumed.
                val presenter = (target as LantaRenActivity).seatInvitePresenter
                presenter.pendingInvite = PendingSeatInvite(
                    roomId,
                    fromUserId,
                    toUserId,
                    title,
                    message,
                    fromAvatarFrame,
                    fromGender,
                    fromLevel
                )
                // Cancelling first leaves one waiting job, which shows the invite just stored.
                presenter.dialogJob?.cancel()
                presenter.dialogJob = presenter.showPendingInviteWhenResumed()
            }

            // Kinds 1 (the chat screen's image send) and 2, 3 (SessionComponents' invite) are another version's: CallbackInvoker2.
            else -> throw IllegalArgumentException("CallbackInvoker: unknown kind $kind")
        }
        return Unit
    }
}
