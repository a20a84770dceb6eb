/*
 * Turns socket payloads into seat display state and applies it to the seat badge controller and
 * the seat group. parseSeatState builds a LantaRenDisplayState from a payload. applySeatState
 * fills in its missing user ids and checks it against the controller's room and version. It then
 * rebuilds the earnings map and top user before the seat group redraws its badges.
 * parseSettlementResult reads a settlement's winner and runners-up through parseRankUser.
 * collectRoomState starts a load coroutine and keeps at most one job per room in roomJobs, guarded
 * by this object's lock.
 */
package app.voice.state

import android.content.res.Resources
import android.os.SystemClock
import android.widget.ImageView
import android.widget.TextView
import app.collections.freezeList
import app.gift.socket.PropertyDispatcher
import app.gift.socket.SeatCallback
import app.voice.display.DrateToResult
import app.voice.display.DrateToResultUser
import app.voice.display.LantaRenDisplayState
import app.voice.display.VoiceSeatEarningsModel
import app.voice.room.VoiceSeatGroup
import app.voice.room.VoiceSeatRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.log.EventLog
import org.json.JSONObject
import drateto.SeatBadgeFactory

/**
 * 麦位状态与事件管理：应用麦位状态、解析榜单/状态/中奖数据（邀请事件由 RoomStateApplier.dispatchInviteEvent 派发）。
 */
object SeatStateManager {

    val roomCache = mutableMapOf<Int, LantaRenDisplayState>()
    val roomJobs = mutableMapOf<Int, Job>()

    fun applySeatState(
        state: LantaRenDisplayState,
        seatDisplayController: SeatBadgeFactory,
        seatsController: VoiceSeatGroup
    ) {
        var uiState = state

        // Fill in missing seat user ids from the occupied seat infos.
        if (uiState.seats.isNotEmpty() && uiState.seats.any { it.userId <= 0 }) {
            val fixedSeats = uiState.seats.map { seat ->
                if (seat.userId > 0) {
                    seat
                } else {
                    val id = seat.seatNo
                    val fixedUserId = if (id == 1) {
                        // Seat 1 is the host seat.
                        if (seatsController.isHostOccupied) seatsController.hostUserId else null
                    } else {
                        seatsController.seatInfos
                            .firstOrNull { it.seatId == id && it.isOccupied }
                            ?.userId
                    }
                    seat.copy(userId = fixedUserId ?: 0)
                }
            }
            uiState = uiState.copy(seats = fixedSeats)
        }

        val earningsMap = seatDisplayController.seatEarningsByUserId
        val incomingRoomId = uiState.roomId
        val currentRoomId = seatDisplayController.currentRoomId
        // A positive room id that differs from the controller's starts a fresh room. Resetting
        // lastVersion to -1 makes the version check below accept whatever arrives next. A room id
        // of 0 or less never resets anything.
        if (incomingRoomId > 0 && incomingRoomId != currentRoomId) {
            seatDisplayController.currentRoomId = incomingRoomId
            seatDisplayController.isStarDisplayed = false
            seatDisplayController.lastVersion = -1L
            earningsMap.clear()
            seatDisplayController.topUserId = 0
        }
        val incomingVersion = uiState.version
        // Drops stale states: with lastVersion 5, version 4 returns without touching the display,
        // while 5 or 6 is applied. A version of 0 or less skips the check and leaves lastVersion
        // unchanged.
        if (incomingVersion > 0 && seatDisplayController.lastVersion != -1L) {
            val lastVersion = seatDisplayController.lastVersion
            if (incomingVersion < lastVersion) {
                return
            }
        }
        if (incomingVersion > 0) {
            seatDisplayController.lastVersion = incomingVersion
        }
        seatDisplayController.isStarDisplayed = uiState.isStarDisplayed
        // The map is rebuilt on every applied state and stays empty while stars are hidden. Seats
        // still at user id 0 get no entry, and negative earnings are stored as 0.
        earningsMap.clear()
        if (seatDisplayController.isStarDisplayed) {
            uiState.seats.forEach {
                if (it.userId > 0) {
                    earningsMap[it.userId] = it.giftEarnings.coerceAtLeast(0L)
                }
            }
        }
        seatDisplayController.topUserId =
            if (seatDisplayController.isStarDisplayed) seatDisplayController.resolveTopUserBadge(uiState.topUserId) else 0
        // Runs last so the seat group reads the updated map and top user.
        seatsController.refreshBadges()
    }

    fun parseRankUser(json: org.json.JSONObject): DrateToResultUser {
        val userId = json.optInt("user_id", 0)
        // The isNull check stops an explicit JSON null from coming back as text. The head image is
        // null when it is missing, null or blank.
        val nickName = json.optString("nick_name", "").takeIf { !json.isNull("nick_name") } ?: ""
        val headImage = json.optString("head_image", "").takeIf { !json.isNull("head_image") && it.isNotBlank() }
        val amount = json.optLong("amount", 0L)
        val isMysteriousInRoom = json.optBoolean("is_mysterious_in_room", false)
        val rank = json.optInt("rank", 0)
        return DrateToResultUser(userId, nickName, headImage, amount, isMysteriousInRoom, rank)
    }

    fun parseSettlementResult(json: org.json.JSONObject): DrateToResult? {
        // Returns null when the payload or winner is missing, or when the winner id is 0 or less.
        // Runner-up entries that are not objects are skipped, but runners with id 0 are kept.
        val payload = json.optJSONObject("payload") ?: return null
        val winnerJson = payload.optJSONObject("winner") ?: return null
        val winner = parseRankUser(winnerJson)
        if (winner.userId <= 0) return null
        val runnersUpArr = payload.optJSONArray("runners_up")
        val runnersUp = ArrayList<DrateToResultUser>()
        if (runnersUpArr != null) {
            for (i in 0 until runnersUpArr.length()) {
                val item = runnersUpArr.optJSONObject(i) ?: continue
                runnersUp.add(parseRankUser(item))
            }
        }
        return DrateToResult(
            payload.optInt("room_id", 0),
            winner,
            freezeList(runnersUp),
            payload.optLong("ended_at", 0L)
        )
    }

    /**
     * Returns null only when the payload is missing. An absent seats array gives an empty list,
     * and seats with seat_id 0 or less are skipped. A missing room_id falls back to the roomId
     * argument. A missing version becomes 0, which applySeatState never rejects.
     */
    fun parseSeatState(roomId: Int, json: org.json.JSONObject): LantaRenDisplayState? {
        val payload = json.optJSONObject("payload") ?: return null
        val seatsArr = payload.optJSONArray("seats")
        val seats = mutableListOf<VoiceSeatEarningsModel>()
        if (seatsArr != null) {
            for (i in 0 until seatsArr.length()) {
                val item = seatsArr.optJSONObject(i) ?: continue
                val seatNo = item.optInt("seat_id", 0)
                if (seatNo <= 0) continue
                seats.add(
                    VoiceSeatEarningsModel(
                        seatNo = seatNo,
                        userId = item.optInt("user_id", 0),
                        giftEarnings = item.optLong("gift_earnings", 0L),
                        cumulativeGiftEarnings = item.optLong("the_gift_earnings", 0L)
                    )
                )
            }
        }
        return LantaRenDisplayState(
            roomId = payload.optInt("room_id", roomId),
            isStarDisplayed = payload.optBoolean("is_star_displayed", false),
            seats = seats,
            version = payload.optLong("version", 0L),
            topUserId = payload.optInt("top_user_id", 0)
        )
    }

    fun collectRoomState(
        roomId: Int,
        userId: Int,
        token: String?,
        json: JSONObject?,
        scope: CoroutineScope,
        resources: Resources,
        primaryTextView: TextView,
        secondaryTextView: TextView,
        tertiaryTextView: TextView,
        imageView: ImageView,
        updateStarBadge: PropertyDispatcher,
        runOnUiThread: PropertyDispatcher,
        applySeatState: PropertyDispatcher,
        refreshSeatEarnings: PropertyDispatcher,
        cacheSeatStatus: SeatCallback,
        updateVoiceCon: PropertyDispatcher,
        applyAudienceUserProfiles: SeatCallback,
        seatLayoutRenderer: VoiceSeatRenderer,
        bindLoading: PropertyDispatcher,
        applyUserProfile: SeatCallback
    ) {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        EventLog.log(
            "seats",
            "ws_seat_event",
            "room=$roomId carries=${if (json != null) 1 else 0} t=$elapsedRealtime"
        )
        val job = scope.launch {
            loadRoomWithSwitchCarries(
                json, roomId, userId, token, runOnUiThread, resources, primaryTextView, secondaryTextView,
                tertiaryTextView, imageView, updateStarBadge, applySeatState, refreshSeatEarnings, updateVoiceCon,
                elapsedRealtime, seatLayoutRenderer, cacheSeatStatus, bindLoading, applyUserProfile,
                applyAudienceUserProfiles
            )
        }
        // A still-active earlier load for the same room is cancelled and replaced, so the newest
        // event for a room wins while loads for other rooms keep running.
        synchronized(this) {
            val existingJob = roomJobs[roomId]
            if (existingJob != null && existingJob.isActive) {
                existingJob.cancel(null)
            }
            roomJobs[roomId] = job
        }
        // Removes the entry only while it still holds this job, so an older job finishing after
        // being replaced cannot drop the newer one.
        job.invokeOnCompletion {
            synchronized(this) {
                if (roomJobs[roomId] === job) roomJobs.remove(roomId)
            }
        }
    }

}
