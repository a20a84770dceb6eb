package app.profile.ui

import app.session2.UserSession2
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.billing.purchase.FragmentHost
import app.chat2.ChatListFragment
import app.chat2.HomeActionsLambda
import app.dynamic.AddImageViewHolder
import app.dynamic.edit.EditAddViewHolder
import app.greeting.RandomGreetingBottomSheet
import app.image.webp.DispatchRunnable
import app.log.EventLog
import app.sheet.CategoryPickerFragment
import app.ui.action.ClickAction
import app.ui.input.SearchInputController
import app.ui.popup.ConfirmPopup
import app.ui.sheet.AppBottomSheetFragment
import ui.sheet.DialogShowHelper
import app.ui.toolbar.ToolbarNavigation
import app.voice.emoji.EmojiButtonHost
import app.voice.emoji.SeatEmojiCallback
import app.voice.menu.CloseMenuResultListener
import app.voice.menu.HostRoomDialog
import app.voice.menu.RoomMenuAction
import app.voice.room.ItemClickHolder
import app.voice.room.ItemGridDialog
import app.voice.room.SeatRequestsDialogFragment
import app.voice.seat.SeatRequestsBubble
import app.voice.toolbar.RoomCloseButton
import com.solvifen.app.feature.dynamic.create.DynamicCreatePostActivity
import com.solvifen.app.feature.dynamic.edit.DynamicEditPostActivity
import com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity
import com.solvifen.app.feature.host.ui.AgencyRankActivity
import com.solvifen.app.feature.levels.ui.LevelsActivity
import com.solvifen.app.feature.main.BurnPhotoPreviewActivity
import com.solvifen.app.feature.main.c2c.C2CChatSettingsActivity
import com.solvifen.app.feature.rewardscenter.ui.RewardsHistoryActivity
import kotlinx.coroutines.launch

/**
 * The roles of another version that shared [ClickDispatcher]'s actions (7, 8, 9, 11, 12, 13, 20, 21, 23, 26, 28): clicks of screens,
 * sheets and room tools that no file of this tree holds. No file constructs ClickDispatcher with
 * these actions. Kept out of the build, under its own name so the two never meet.
 */
class ClickDispatcher2(val target: Any, val action: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (action) {
                7 -> ((target as SearchInputController).binding.input as EditText).setText("")
                8 -> (target as ToolbarNavigation).activity.finish()
                9 -> {
                    val popup = target as ConfirmPopup
                    // The callback is read before dismiss and invoked after it, so the popup is
                    // already closed when the confirm action runs.
                    val onConfirm = popup.onConfirm as Function0<*>?
                    popup.dismiss()
                    onConfirm?.invoke()
                }
                11 -> (target as ClickAction).perform()
                12 -> {
                    val closeButton = target as RoomCloseButton
                    val deps = closeButton.deps
                    val fragmentManager = deps.fragmentManager
                    val activity = deps.activity
                    val firstChoice = RoomMenuAction(closeButton, 0)
                    val secondChoice = RoomMenuAction(closeButton, 1)
                    // The result listener is registered and the menu shown only if no menu with
                    // this tag exists, so repeated taps do not stack dialogs.
                    if (fragmentManager.findFragmentByTag("LantaRenCloseMenuDialog") == null) {
                        fragmentManager.setFragmentResultListener(
                            "voice_room_close_menu_result",
                            activity,
                            CloseMenuResultListener(firstChoice, secondChoice, fragmentManager, 5)
                        )
                        DialogShowHelper.show(HostRoomDialog(), fragmentManager, "LantaRenCloseMenuDialog")
                    }
                }
                13 -> {
                    val bubble = target as SeatRequestsBubble
                    val viewerUserId = bubble.deps.viewerUserIdProvider()
                    val deps = bubble.deps
                    val roomId = deps.roomIdProvider()
                    var allowed = 0
                    // Seat management is allowed only for a positive viewer id the room grants
                    // seat rights; the tap is logged either way with allowed as 0 or 1.
                    if (viewerUserId > 0 && deps.canManageSeats(viewerUserId)) {
                        allowed = 1
                    }
                    EventLog.log(
                        "seatreq",
                        "bubble_tap",
                        "room=$roomId count=${bubble.pendingCount} allowed=$allowed"
                    )
                    // Needs both permission and a positive room id.
                    if (allowed != 0 && roomId > 0) {
                        val fragmentManager = deps.fragmentManager
                        val existing =
                            fragmentManager.findFragmentByTag("VoiceSeatRequestsBottomSheet") as? SeatRequestsDialogFragment
                        // Re-tapping while the sheet is open refreshes it rather than opening a
                        // second copy.
                        if (existing != null) {
                            existing.refresh("bubble_retap")
                        } else {
                            val freeSeats = bubble.freeSeats
                            val sheet = SeatRequestsDialogFragment()
                            val args = Bundle()
                            args.putInt("room_id", roomId)
                            args.putInt("viewer_user_id", viewerUserId)
                            // free_seats is put only when known; the sheet gets no such key
                            // otherwise.
                            if (freeSeats != null) {
                                args.putIntArray("free_seats", freeSeats.toIntArray())
                            }
                            sheet.arguments = args
                            sheet.show(fragmentManager, "VoiceSeatRequestsBottomSheet")
                        }
                    }
                }
                20 -> {
                    val deps = target as GiftVotingDeps
                    val activity = deps.activity
                    val userId = UserSession2.getUserId(activity)
                    if (userId != null) {
                        // Only the room owner or a listed moderator may open the tools grid.
                        val isRoomAdmin = deps.roomModeratorUserIdsProvider.state.moderatorUserIds.contains(userId)
                        val isRoomOwner = deps.currentUserIsRoomOwnerProvider()
                        if (!isRoomOwner && !isRoomAdmin) {
                            Toast.makeText(
                                activity,
                                deps.stringResolver(2131890072),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // Owners get menu kind 1, moderators kind 2.
                            val menuKind = if (!isRoomOwner) 2 else 1
                            val roomId = deps.currentRoomIdProvider()
                            DialogShowHelper.show(
                                ItemGridDialog(menuKind, FragmentHost(deps, roomId, userId, isRoomOwner)),
                                deps.fragmentManager,
                                "VoiceMoreToolsBottomSheet"
                            )
                        }
                    }
                }
                21 -> {
                    val host = target as EmojiButtonHost
                    val deps = host.deps
                    val seatId = deps.currentUserSeatIdProvider.state.seatId
                    // Only a user sitting in a positive seat id can pick an emoji.
                    if (seatId != null && seatId > 0) {
                        val fragmentManager = deps.fragmentManager
                        val onEmojiPicked = SeatEmojiCallback(host, seatId, 7)
                        // Nothing is shown after the state is saved, since a fragment transaction
                        // then would fail.
                        if (!fragmentManager.isStateSaved) {
                            val existing = fragmentManager.findFragmentByTag("ZenraFenBottomSheet")
                            if (existing is CategoryPickerFragment) {
                                // An existing sheet gets the fresh callback even when it is
                                // reused.
                                existing.onEmojiPicked = onEmojiPicked
                                val dialog = existing.dialog
                                // Sheet already on screen: it now uses the new callback
                                if (dialog != null && dialog.isShowing && !existing.l) {
                                    return
                                }
                            }
                            // A stale sheet is dismissed and pending transactions flushed, so the
                            // tag lookup below sees it gone; a failure in the flush is ignored.
                            if (existing is AppBottomSheetFragment) {
                                existing.safeDismiss()
                                runCatching { fragmentManager.executePendingTransactions() }
                            }
                            var opened = false
                            if (!fragmentManager.isStateSaved &&
                                fragmentManager.findFragmentByTag("ZenraFenBottomSheet") == null
                            ) {
                                val sheet = CategoryPickerFragment()
                                sheet.onEmojiPicked = onEmojiPicked
                                opened = DialogShowHelper.show(sheet, fragmentManager, "ZenraFenBottomSheet")
                            }
                            // Retry on the next main-loop pass when the sheet could not be shown now
                            if (!opened) {
                                Handler(Looper.getMainLooper()).post(
                                    DispatchRunnable(fragmentManager, 14, onEmojiPicked)
                                )
                            }
                        }
                    }
                }
                26 -> (target as BurnPhotoPreviewActivity).finish()
                28 -> (target as ItemClickHolder).callback.invoke()
                23 -> {
                    val sheet = target as RandomGreetingBottomSheet
                    val job = sheet.sendJob
                    // Ignore taps while a previous send is still running
                    if (job == null || !job.isActive) {
                        // Only selected users with a positive id are sent to; with none, a toast
                        // is shown and nothing is launched.
                        val targetUserIds = sheet.adapter.getItems()
                            .filter { it.selected && it.user.user_id > 0 }
                            .map { it.user.user_id }
                        if (targetUserIds.isEmpty()) {
                            Toast.makeText(sheet.requireContext(), 2131888873, Toast.LENGTH_SHORT).show()
                        } else {
                            val userId = UserSession2.getUserId(sheet.requireContext())
                            // A missing or non-positive signed-in id closes the sheet instead of
                            // sending.
                            if (userId != null && userId > 0) {
                                // The job is tied to the view lifecycle, so leaving the view
                                // cancels the send.
                                sheet.sendJob = sheet.viewLifecycleOwner.lifecycleScope.launch {
                                    sheet.sendGreetings(userId, targetUserIds)
                                }
                            } else {
                                sheet.safeDismiss()
                            }
                        }
                    }
                }
            }
        }
}
