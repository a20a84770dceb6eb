/*
 * Opens the gift bottom sheet for a target user. It drops taps that come within 450 ms of the last
 * one. Before opening, it may launch a background cache refresh, which runs at most once per room
 * and user pair every 12 seconds. sendGift first calls refreshComboState, then reads the room and
 * viewer ids from the providers. It opens nothing if a sheet with the same tag is already showing.
 * Throttle state lives in lastSendTimeMs and in shared AudioConstants fields.
 */
package app.ui.dialog

import android.os.Bundle
import android.os.SystemClock
import androidx.fragment.app.FragmentManager
import app.gift.send.ComboGiftController
import app.ui.sheet.AppBottomSheetFragment
import app.voice.room.AudioConstants
import app.voice.room.AudioState
import app.voice.room.GiftCacheCoroutine
import app.voice.room.GiftBottomSheet
import app.voice.room3.VoiceUserResolver
import app.cybeza.LantaRenAccessor
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.launch
import ui.sheet.DialogShowHelper

class LantaRenGiftSender(
    val context: LantaRenActivity,
    fragmentActivity: LantaRenActivity,
    val fragmentManager: FragmentManager,
    val comboGiftController: ComboGiftController
) {
    /** The room the sheet sends in (the room screen's cybeza.LantaRenAccessor 6). */
    var roomIdProvider: (() -> Any?)? = null
    var viewerIdProvider: LantaRenAccessor? = null
    internal var giftPriceProvider: VoiceUserResolver? = null
    internal var balanceProvider: VoiceUserResolver? = null
    var onGiftSent: Function1<Any?, Any?>? = null
    var sentCount: Int = 1
    var senderRole: String = "user"
    var recipients: List<Any?> = emptyList()
    var singleTargetOnly: Boolean = true

    var pendingCount = 0
    var lastTargetId = 0
    var comboCount = 0

    /**
     * Starts at 0, so the first call passes the 450 ms check once uptime exceeds that.
     */
    var lastSendTimeMs = 0L

    fun refreshComboState() {
        // A missing provider, a null result or a non-positive id ends the refresh silently.
        val roomId = (roomIdProvider?.invoke() as Int?)?.takeIf { it > 0 } ?: return
        val userId = (viewerIdProvider?.invoke() as Int?)?.takeIf { it > 0 } ?: return
        if (roomId > 0 && userId > 0) {
            val now = SystemClock.elapsedRealtime()
            // Example: room 12 and user 34 last stamped 5 000 ms ago returns here; after 12 000 ms
            // a refresh goes ahead.
            if (AudioConstants.lastRoomId == roomId &&
                AudioConstants.lastUserId == userId &&
                now - AudioConstants.lastRequestTime < 12_000L
            ) {
                return
            }
            // The stamps are stored before the launch, so the 12 s window starts even if the
            // coroutine later fails.
            AudioConstants.lastRoomId = roomId
            AudioConstants.lastUserId = userId
            AudioConstants.lastRequestTime = now
            val wallClockNow = System.currentTimeMillis()
            // Wall-clock time, unlike the elapsedRealtime window above; each flag needs a positive
            // AudioState timestamp within its window.
            val roomStaleSoon = AudioState.retryDeadline > 0 &&
                wallClockNow - AudioState.retryDeadline < 30_000L
            val userHasBetting = AudioState.expiryTime > 0 &&
                wallClockNow - AudioState.expiryTime < 60_000L
            // The coroutine is skipped only when both flags are true.
            if (!roomStaleSoon || !userHasBetting) {
                AudioConstants.audioScope.launch {
                    GiftCacheCoroutine(roomStaleSoon, userHasBetting).run()
                }
            }
        }
    }

    fun sendGift(targetUserId: Int, targetName: String?, singleTargetOnly: Boolean) {
        val now = SystemClock.uptimeMillis()
        // Example: taps at 1 000 and 1 300 ms drop the second one; a tap at 1 500 is accepted.
        if (now - lastSendTimeMs < 450L) return
        // Stamped before the checks below, so a call that returns early still starts the window.
        lastSendTimeMs = now

        refreshComboState()

        val roomId = (roomIdProvider?.invoke() as Int?)?.takeIf { it > 0 } ?: return
        val viewerId = viewerIdProvider?.invoke() as Int? ?: return
        if (targetUserId <= 0) return

        // runCatching is inline, so the return inside it leaves sendGift; a lookup exception is
        // swallowed and the sheet is shown anyway.
        runCatching {
            val existing = fragmentManager.findFragmentByTag("LantaRenGiftBottomSheet")
            if (existing is AppBottomSheetFragment && existing.dialog?.isShowing == true) return
        }

        val sheet = GiftBottomSheet().apply {
            arguments = Bundle().apply {
                putInt("arg_room_id", roomId)
                putInt("arg_viewer_user_id", viewerId)
                putInt("arg_target_user_id", targetUserId)
                putString("arg_target_name", targetName)
                // The parameter shadows the singleTargetOnly property, which is not read here.
                putBoolean("arg_single_target_only", singleTargetOnly)
            }
        }
        // Uses the same tag as the lookup above, which keeps the duplicate check working.
        DialogShowHelper.show(sheet, fragmentManager, "LantaRenGiftBottomSheet")

        // Fires once the sheet has been requested, with the target id.
        onGiftSent?.invoke(targetUserId)
    }
}
