/*
 * Dispatches one callback argument to the voice room activity according to the actionId fixed at
 * construction. Most ids store the argument into a single activity field. The rest start an
 * activity, resolve a string, gate a callback on the chat input, or pass room state on to
 * controllers. As a Function1, an instance can stand wherever a one-argument lambda is expected,
 * and every branch returns Unit except id 14.
 */
package app.voice.room

import android.content.Intent
import com.solvifen.app.core.network.model.LantaRenStateDto
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.feature.voice.LantaRenActivity
import h2.p_2
import h2.renderOwnerFamilyChip
import app.core.refresh.refreshWindowFor

// Runs one of the voice room activity's callbacks, chosen by actionId.
class LantaRenActionHandler3(
    val activity: LantaRenActivity,
    val actionId: Int,
) : Function1<Any?, Any> {
    override operator fun invoke(arg: Any?): Any {
        val b = activity
        // Each id expects one argument type, and a mismatch throws ClassCastException at the cast.
        // Ids 13 and 19 run the same steps. Ids 0-2, 7-12, 15, 17, 21 and 22 belong to
        // LantaRenActionHandler32, and nothing here builds them. Any id without a branch sets
        // busyFlag.
        return when (actionId) {
            3 -> {
                // A null arg is stored as null, not turned into false; the same holds for the
                // other nullable field setters below.
                val blocked = arg as Boolean?
                b.joinBlockedFlag = blocked
                Unit
            }
            4 -> {
                val enabled = arg as Boolean?
                b.seatControlEnabled = enabled
                Unit
            }
            5 -> {
                val notice = arg as String?
                b.transportNotice = notice
                Unit
            }
            6 -> {
                val url = arg as String?
                b.bannerUrl = url
                Unit
            }
            13 -> {
                // The cast is to a non-null Intent, so a null arg fails here before startActivity
                // runs.
                val intent = arg as Intent
                b.startActivity(intent)
                Unit
            }
            14 -> {
                // This is the one branch whose result is not Unit: the resolved text goes back to
                // the caller, and resId must be non-null.
                val resId = arg as Int
                b.getString(resId)
            }
            16 -> {
                val status = arg as Int?
                b.playbackStatus = status
                Unit
            }
            18 -> {
                // When the chat input card is showing, it is hidden and pending is dropped without
                // running; otherwise pending runs.
                val pending = arg as () -> Unit
                val chatController = b.chatInputController
                val root = chatController.chatInputCardRoot
                // A null root counts as not showing, so pending runs.
                if (root != null && root.getVisibility() == android.view.View.VISIBLE) {
                    val input = chatController.chatEditText
                    refreshWindowFor(input)
                    chatController.hideChatInput()
                } else {
                    pending()
                }
                Unit
            }
            19 -> {
                val intent = arg as Intent
                b.startActivity(intent)
                Unit
            }
            20 -> {
                val shown = arg as Boolean?
                b.giftPackPromptShown = shown
                Unit
            }
            23 -> {
                val count = arg as Int?
                b.pendingCount = count
                Unit
            }
            24 -> {
                // Ids 24 and 25 both take a non-null LantaRenStateDto; a null arg fails at the
                // cast.
                val state = arg as LantaRenStateDto
                // Deps.renderValnoToState(state): the room's lucky bag entry.
                b.roomControls().applyRoomState(state)
                Unit
            }
            25 -> {
                val state = arg as LantaRenStateDto
                // Deps.renderFamilyChip(state): the owner's family chip.
                p_2.renderOwnerFamilyChip(activity, state)
                Unit
            }
            26 -> {
                // Deps.refreshEntertainmentState(room_id): the room's game state, fetched throttled.
                val roomId = arg as Int
                b.entertainmentGameController().hydrateThrottled(roomId)
                Unit
            }
            27 -> {
                // Deps.updateCurrentSeatForceMuted(state.seats), as LantaRenSetterAdapter 21.
                @Suppress("UNCHECKED_CAST")
                val list = arg as List<SeatInfoDto>
                b.updateSeats(list)
                Unit
            }
            28 -> {
                val pending = arg as Boolean?
                b.pendingRefresh = pending
                Unit
            }
            else -> {
                // For example, an unknown id with arg true sets busyFlag to true, and with arg
                // null clears it.
                val busy = arg as Boolean?
                b.busyFlag = busy
                Unit
            }
        }
    }
}
