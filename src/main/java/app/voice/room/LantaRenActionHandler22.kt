/*
 * Routes single-argument room callbacks into LantaRenActivity, choosing the action by kind: chat
 * text, mic state, occupancy maps, seat lists, game state and chat user presentations each go to
 * the activity member that handles them. Kind 7 sends a chat line over the room socket and returns
 * whether it went out, while every other kind returns Unit. Kinds 7 and 9 read and write shared
 * state: the relay's lastSentAt throttle time, and the activity's seatList together with its seat
 * renderer.
 */
package app.voice.room

import android.content.Intent
import android.os.SystemClock
import android.widget.Toast
import app.session2.UserSession2
import app.lantaren.chat.LantaRenChatUserPresentation
import app.cybeza.VoiceSessionController
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.feature.voice.LantaRenActivity
import org.json.JSONObject

/*
 * LantaRenActionHandler2's kinds 0, 1, 5-9, 11-13, 15, 21, 27, of another version (kept out of the build, under its
 * own name so the two never meet): they read members that LantaRenActivity of this version does not hold
 * (chatComposer, updateSettingsVisibility, applyMicState, occupancyTracker, chatUserCache, isInRoom, seatRenderer, onSeatsUpdated, gameController), and nothing in this version builds these kinds.
 */
class LantaRenActionHandler22(
    private val activity: LantaRenActivity,
    private val kind: Int
) : Function1<Any?, Any?> {

    /**
     * The argument is cast to the type each kind expects, so a value of the wrong type throws
     * ClassCastException.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val content = value as String
                Hd.B_2.L(activity.chatComposer(), content)
                return kotlin.Unit
            }
            1 -> {
                val seatCount = value as Int
                activity.updateSettingsVisibility(seatCount)
                return kotlin.Unit
            }
            // Kinds 5, 11 and 15 all hand their Boolean to applyMicState with false as the second
            // argument.
            5 -> {
                val muted = value as Boolean
                activity.applyMicState(muted, false)
                return kotlin.Unit
            }
            // The map is applied and then the tracker is refreshed; kind 13 applies a map without
            // refreshing, and kind 12 refreshes after new seats.
            6 -> {
                val stats = value as Map<*, *>
                activity.occupancyTracker.applyOccupancy(stats)
                activity.occupancyTracker.refresh()
                return kotlin.Unit
            }
            // The result stays false unless the socket accepts the message; with no joined user,
            // or a current id of 0 or less, nothing is sent and no toast is shown.
            7 -> {
                val text = value as String
                val container = activity.sessionComponents.value
                var result = false
                val relay = container.networkLazy.value
                val now = SystemClock.elapsedRealtime()
                val helpers = relay.deps
                val currentUserId = helpers.currentUserId()
                val joinedUserId = helpers.joinedUserId()
                if (joinedUserId != null && currentUserId > 0) {
                    // Despite its name this is a Boolean; when sending is blocked, a toast is
                    // shown and nothing is sent.
                    val actingUserId = helpers.isSendBlocked()
                    if (actingUserId) {
                        Toast.makeText(helpers.context, helpers.stringResolver(2131889968), Toast.LENGTH_SHORT).show()
                    } else {
                        // at most one chat message per 750 ms
                        val last = relay.lastSentAt
                        // For example, if the last send was at 10,000 ms, a send at 10,500 is
                        // refused because 500 < 750, while one at 10,750 goes out; a lastSentAt of
                        // 0 means nothing has been sent yet, and elapsedRealtime ignores
                        // wall-clock changes.
                        if (last > 0L && now - last < 750L) {
                            Toast.makeText(helpers.context, helpers.stringResolver(2131889974), Toast.LENGTH_SHORT).show()
                        } else {
                            val envelope = JSONObject()
                            envelope.put("action", "room_chat.send")
                            val payload = JSONObject()
                            payload.put("text", text)
                            // The message id joins the wall-clock millis with the joined user id,
                            // so two sends from one user differ only by their time.
                            payload.put("client_msg_id", "android-${System.currentTimeMillis()}-$joinedUserId")
                            envelope.put("payload", payload)
                            val socket = helpers.socket
                            // lastSentAt moves only after a successful send, so a dead socket or a
                            // rejected payload does not start the 750 ms window.
                            if (socket.isSocketAlive && socket.sendPayload(envelope.toString())) {
                                relay.lastSentAt = now
                                result = true
                            } else {
                                Toast.makeText(helpers.context, helpers.stringResolver(2131889969), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
                return java.lang.Boolean.valueOf(result)
            }
            8 -> {
                val presentation = value as LantaRenChatUserPresentation
                // Null fields leave the stored self avatar and name as they were; the cache is
                // updated with the whole presentation either way.
                presentation.avatarUrl?.let { activity.selfAvatarUrl = it }
                presentation.displayName?.let { activity.selfDisplayName = it }
                activity.chatUserCache().update(listOf(presentation))
                return kotlin.Unit
            }
            9 -> {
                // Kind 9 puts a new avatar on every seat held by the local user, only while in the
                // room, with a host seat label view and at least one seat.
                val avatarUrl = value as String
                val localUserId = (UserSession2.getUserId(activity))
                if (localUserId != null) {
                    val userId = localUserId
                    if (userId > 0 && activity.isInRoom() && activity.hostSeatLabelView != null && activity.seatList.isNotEmpty()) {
                        var changed = false
                        val source = activity.seatList
                        val updated = ArrayList<SeatInfoDto>(source.size)
                        var index = 0
                        val size = source.size
                        while (index < size) {
                            val seat = source[index]
                            val seatUserId = seat.user
                            updated.add(if (seatUserId != null && seatUserId.user_id == userId) {
                                changed = true
                                // The webp image is set to null, so only the new baseline URL
                                // remains on that seat's user.
                                seat.copy(user = seatUserId.copy(headImageBaseline = avatarUrl, headImageWebp = null))
                            } else {
                                seat
                            })
                            index++
                        }
                        // The list is replaced and rebound only when at least one seat matched,
                        // which avoids a rebind when the user holds no seat.
                        if (changed) {
                            activity.seatList = updated
                            // Any renderer failure is swallowed, and seatList has already been
                            // replaced by then.
                            runCatching {
                                val renderer = activity.seatRenderer()
                                val anchorView = activity.hostSeatLabelView
                                renderer.bindSeats(updated, anchorView, true)
                            }
                        }
                    }
                }
                return kotlin.Unit
            }
            11 -> {
                val enabled = value as Boolean
                activity.applyMicState(enabled, false)
                return kotlin.Unit
            }
            12 -> {
                val play = value as List<*>
                activity.onSeatsUpdated(play)
                activity.occupancyTracker.refresh()
                return kotlin.Unit
            }
            13 -> {
                val calculation = value as Map<*, *>
                activity.occupancyTracker.applyOccupancy(calculation)
                return kotlin.Unit
            }
            15 -> {
                val enabled = value as Boolean
                activity.applyMicState(enabled, false)
                return kotlin.Unit
            }
            21 -> {
                val gameState = value as EntertainmentGameStateDto
                activity.gameController().applyGameState(gameState)
                return kotlin.Unit
            }
            // The list is passed to the cache as a whole, just as kind 8 passes its single
            // presentation.
            27 -> {
                val snapshot = value as List<*>
                activity.chatUserCache().update(snapshot)
                return kotlin.Unit
            }
        }
    }
}
