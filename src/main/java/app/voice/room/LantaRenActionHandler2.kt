/*
 * Applies one UI callback value to the LantaRenActivity, with the kind fixed at construction
 * choosing which activity field receives it. Each branch casts the incoming value to the type its
 * kind expects, writes it, and returns Unit. Kind 17 instead returns a resolved string. Kinds 19
 * and 20 also push the activity's full session fields to VoiceSessionController. Any kind without
 * its own branch treats the value as an Intent and starts it.
 */
package app.voice.room

import android.content.Intent
import android.widget.Toast
import app.cybeza.VoiceSessionController
import com.solvifen.app.feature.voice.LantaRenActivity

class LantaRenActionHandler2(
    private val activity: LantaRenActivity,
    private val kind: Int
) : Function1<Any?, Any?> {

    /**
     * A value of the wrong type fails the cast with ClassCastException, for example an Int passed
     * to kind 2. A null passed to a non-nullable cast also throws.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            2 -> {
                val enabled = value as Boolean
                activity.micEnabled = enabled
                return kotlin.Unit
            }
            3 -> {
                val enabled = value as Boolean
                activity.speakerEnabled = enabled
                return kotlin.Unit
            }
            4 -> {
                // The nullable cast lets null clear the current viewer; kinds 10 and 14 behave the
                // same way.
                val viewerId = value as Int?
                activity.currentViewerId = viewerId
                // The empty block only acquires and releases LantaRenEntry.stateLock, so this call
                // waits while another thread holds it.
                synchronized(LantaRenEntry.stateLock) {}
                return kotlin.Unit
            }
            10 -> {
                val viewerId = value as Int?
                activity.currentViewerId = viewerId
                synchronized(LantaRenEntry.stateLock) {}
                return kotlin.Unit
            }
            14 -> {
                val viewerId = value as Int?
                activity.currentViewerId = viewerId
                synchronized(LantaRenEntry.stateLock) {}
                return kotlin.Unit
            }
            16 -> {
                // Kind 25 writes the same selectedSeat field.
                val seatId = value as Int
                activity.selectedSeat = seatId
                return kotlin.Unit
            }
            17 -> {
                val resId = value as Int
                // This is the only branch whose result is not Unit: the activity string for the
                // given resource id.
                return activity.getString(resId)
            }
            18 -> {
                val roomId = value as Long
                activity.liveRoomId = roomId
                return kotlin.Unit
            }
            19 -> {
                val roomId = value as Int
                activity.roomId = roomId
                // The new room id is sent together with the user, role and token already stored,
                // so the controller always receives the complete session.
                VoiceSessionController.updateSession(roomId, activity.sessionUserId, activity.sessionRole, activity.sessionToken)
                return kotlin.Unit
            }
            20 -> {
                val userId = value as Int
                activity.sessionUserId = userId
                // The user id is passed directly, while the room id comes from the field that kind
                // 19 keeps current.
                VoiceSessionController.updateSession(activity.roomId, userId, activity.sessionRole, activity.sessionToken)
                return kotlin.Unit
            }
            22 -> {
                val token = value as String
                activity.roomToken = token
                return kotlin.Unit
            }
            23 -> {
                val seatId = value as Int?
                activity.targetSeatId = seatId
                return kotlin.Unit
            }
            24 -> {
                val remaining = value as Int
                activity.remainingCount = remaining
                return kotlin.Unit
            }
            25 -> {
                val seatId = value as Int
                activity.selectedSeat = seatId
                return kotlin.Unit
            }
            26 -> {
                val dirty = value as Boolean
                activity.seatsDirty = dirty
                return kotlin.Unit
            }
            28 -> {
                val muted = value as Boolean
                Toast.makeText(activity, 2131890271, Toast.LENGTH_LONG).show()
                return kotlin.Unit
            }
            else -> {
                // Every kind not matched above, such as 0 or 5, ends here and needs an Intent
                // value.
                val intent = value as Intent
                activity.startActivity(intent)
                return kotlin.Unit
            }
        }
    }
}
