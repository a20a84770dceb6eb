package app.room.ui

import android.content.res.Resources
import android.os.SystemClock
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import app.dispatch4.ReflectUtils
import app.network.ApiClient
import app.network2.NetworkMonitor
import app.voice.room.LantaRenStateCache
import app.voice.room.LantaRenEntry
import app.voice.room.ZegoAudioManager
import app.voice.room.VoiceSeatRenderer
import app.cybeza.VoiceSessionController
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.core.network.model.LantaRenStateDto
import app.voice.room.CallbackInvoker
import org.json.JSONObject

/**
 * Applies one authoritative room snapshot to the UI and session flags; every step reads and writes
 * through deps.
 */
class RoomStateApplier(val deps: Deps) {

    /** What the room's reconnect loop (RoomConnectionManager) asks of the room, read through [deps]. */
    val host = Host()

    inner class Host {
        /** A connected room socket already brings the room's changes, so the first re-fetch waits 15 s, not 4 s. */
        fun preferDelayedStart(): Boolean = deps.wsIsConnectedProvider() as Boolean

        /** Only a room on screen shows the lost-connection toast. */
        fun isRoomMode(): Boolean = deps.isInForegroundProvider() as Boolean

        /** A room in the background re-fetches every 90 s instead of every 30 s. */
        fun useLongInterval(): Boolean = !(deps.isInForegroundProvider() as Boolean)
    }

    fun applyRoomState(s: LantaRenStateDto, roomId: Int, ownerId: Int) {
        // Drops snapshots for a room or owner that is no longer the active session, so a late
        // response cannot repaint another room.
        if (!deps.isRoomSessionActive(s.room_id, ownerId)) return
        // Stamp the pending room entry once its authoritative state has arrived
        if (LantaRenEntry.matchesPendingRoom(s.room_id, ownerId)) {
            synchronized(LantaRenEntry.stateLock) {
                // Rechecked under the lock because the pending entry may change between
                // matchesPendingRoom and acquiring stateLock.
                if (s.room_id > 0 && LantaRenEntry.pendingRoomId == s.room_id && ownerId > 0 && LantaRenEntry.pendingTargetId == ownerId) {
                    LantaRenEntry.entryRoomId = s.room_id
                    LantaRenEntry.entryTargetId = ownerId
                    LantaRenEntry.entryStartMillis = SystemClock.elapsedRealtime()
                }
            }
        }
        // Read before any step here sets it, so the rest of the call sees the value from before
        // this snapshot.
        val isFirst = deps.initialStateAppliedProvider() as Boolean
        ReflectUtils.bindRoomHeader(s, deps.resources, deps.titleViewProvider(), deps.idViewProvider(), deps.viewerCountViewProvider(), deps.hostAvatarViewProvider(), deps.onCoverUrlResolved)
        deps.renderValnoToState(s)
        deps.renderFamilyChip(s)
        deps.setRoomOwnerUserId(s.owner_user_id)
        deps.setIsCurrentUserHost(s.owner_user_id == roomId)
        VoiceSessionController.suppressSync = false
        VoiceSessionController.syncAudioSession("complete_authoritative_room_audio_state_sync")
        val adminIds = s.room_admin_user_ids
        if (adminIds != null) {
            // Non-positive ids are dropped. retainAll then addAll mutates the set in place, never
            // leaving it empty in between as clear would.
            val clean = adminIds.asSequence().filter { it > 0 }.toCollection(ArrayList()).toSet()
            deps.roomModeratorUserIds.retainAll(clean)
            deps.roomModeratorUserIds.addAll(clean)
        } else if (!isFirst) {
            deps.roomModeratorUserIds.clear()
            if (s.seats.any { it.user?.user_id == roomId && it.user!!.is_admin }) deps.roomModeratorUserIds.add(roomId)
        }
        deps.setRoomHasPassword(s.has_password)
        deps.setIsChatMutedInRoom(s.is_chat_muted)
        deps.updateRoomLockIcon()
        deps.updateMoreToolsVisibility(roomId)
        deps.entertainmentGameController.onSeatUserChanged(roomId)
        deps.setCurrentVoiceBgId(s.voice_bg)
        deps.applyRoomBackground(s.voice_bg_image_thumb ?: s.voice_bg_image, s.voice_bg_image)
        // Number of seat rows derived from the seat count
        val seatCount = s.seats.size
        // 1-2 seats give 1 row, 3-8 give 2, 9-15 give 3, 16-20 give 4, more give 5; e.g. 9 seats
        // gives 3 rows.
        val seatRows = if (seatCount > 2) { if (seatCount <= 8) 2 else if (seatCount <= 15) 3 else if (seatCount <= 20) 4 else 5 } else 1
        deps.setCurrentSeatRows(seatRows)
        deps.entertainmentGameController.syncSudUser(roomId)
        (deps.seatLayoutRendererProvider() as VoiceSeatRenderer?)?.renderState(s, roomId)
        deps.battleUiController.applyState(s.battle)
        deps.updateCurrentSeatForceMuted(s.seats)
        if (!isFirst) {
            deps.setInitialStateApplied(true)
            deps.maybeRevealRoomUi()
        }
        deps.setDidApplyFirstSeatSnapshot(true)
        deps.setLastSeatCountFromSnapshot(s.seats.size)
        // Sets the mode to its current value, which reapplies it against the newly rendered seats.
        deps.seatUiModeController.setMode(deps.seatUiModeController.mode)
        deps.restoreChatForRoomMode()
        (deps.audioControllerProvider() as ZegoAudioManager).refresh()
        if (!(deps.wsIsConnectedProvider() as Boolean) || !isFirst) deps.refreshEntertainmentState(s.room_id)
    }

    fun checkSessionActive(userId: Int, version: Int): Boolean = deps.isRoomSessionActive(userId, version)

    fun showToast(message: String) {
        // The load-failed toast is suppressed while the network monitor reports the network offline;
        // any other message always shows.
        if (message == deps.getString(R.string.room_load_failed)) {
            if (NetworkMonitor.getState().isOfflineLike()) { return }
        }
        Toast.makeText(deps.context, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        suspend fun callApi(roomId: Int, userId: Int, tag: String) = LantaRenStateCache.getRoomState(ApiClient.service(), roomId, userId, tag)

        /**
         * Handles a seat invite addressed to [userId] and shows it on the UI thread.
         */
        fun dispatchInviteEvent(
            json: JSONObject,
            roomId: Int,
            userId: Int,
            userProfileCache: MutableMap<Int, AudienceUserProfileDto?>,
            runOnUiThread: (() -> Unit) -> Unit,
            getString: (Int, Array<out Any?>) -> Any?,
            inviteCallback: CallbackInvoker
        ) {
            val payload = json.optJSONObject("payload") ?: return
            val targetUserId = payload.optInt("target_user_id", -1)
            // Invites without a positive target, or meant for another user, are ignored here.
            if (targetUserId <= 0 || targetUserId != userId) return
            val seatId = payload.optInt("seat_id", -1)
            if (seatId <= 0) return
            val inviterUserId = payload.optInt("inviter_user_id", -1)
            // A blank token is passed on as null.
            val inviteToken = payload.optString("invite_token", "").takeIf { it.isNotBlank() }
            val inviterProfile = inviterUserId.takeIf { it > 0 }?.let { userProfileCache[it] }
            val inviterName = inviterProfile?.nick_name?.takeIf { it.isNotBlank() }
            val inviterHead = inviterProfile?.head_image?.takeIf { it.isNotBlank() }
            val title = getString.invoke(2131890277, arrayOf<Any>())
            // The fallback name is used only in the body text; the callback still gets null when the
            // inviter's name is unknown.
            val safeInviter = inviterName ?: getString.invoke(2131886643, arrayOf<Any>())
            val body = getString.invoke(2131890290, arrayOf(safeInviter, seatId.toString()))
            runOnUiThread {
                inviteCallback(roomId, seatId, userId, title, body, inviteToken, inviterName, inviterHead)
            }
        }
    }
}

/**
 * The room header from one snapshot: the title, the room id line (as the room's profile sheet shows it), the viewer count
 * (the socket's `audience_count` sets the same `current_audience`) and the room cover, whose url [onCoverUrlResolved] gets
 * (the activity's setCurrentRoomCoverUrl). A view that is not there is skipped.
 */
internal fun ReflectUtils.bindRoomHeader(
    s: LantaRenStateDto,
    resources: Resources,
    titleView: Any?,
    idView: Any?,
    viewerCountView: Any?,
    coverView: Any?,
    onCoverUrlResolved: (Any?) -> Any?,
) {
    (titleView as? TextView)?.text = s.title
    (idView as? TextView)?.text = resources.getString(R.string.room_profile_id, s.room_id.toString())
    (viewerCountView as? TextView)?.text = s.current_audience.coerceAtLeast(0).toString()
    val coverUrl = s.live_image.trim()
    if (coverUrl.isEmpty()) return
    onCoverUrlResolved(coverUrl)
    (coverView as? ImageView)?.let { Glide.with(it).load(coverUrl).placeholder(R.drawable.room_cover_placeholder).into(it) }
}
