/*
 * Routes one view click to one of many screen-specific actions, chosen by the integer kind fixed
 * at construction. The target is the object that performs the action, and the payload is the
 * clicked row's item or the extra object the action needs. Each arm casts target and payload to
 * the types its kind expects, so a listener built with a mismatched pair fails with
 * ClassCastException only when the view is clicked. Several arms stop repeated work: a 600 ms
 * navigation throttle, in-flight flags for the claim and the seat request submission, and an
 * active-job check for the archive detail. Any kind not listed falls through to the final
 * style-card arm.
 */
package app.vip.center

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.PopupWindow
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.action.ActionBinder
import app.action.ActionClickTask
import app.agency.archive.ArchiveSlipEmitter
import app.agency.archive.PeriodMember
import app.audience.MemberViewHolder
import app.games.cardgame.GameViewHolder
import app.games.cardgame.LantaRenMoreGridItem
import app.valnoto.ValnoToDialogFragment.ActionState
import app.valnoto.ValnoToClaimer
import app.valnoto.ValnoToDialogFragment
import agency.AgencyRole
import app.dordemex.brokers.Created
import app.dordemex.brokers.DordeMexBrokerRow
import app.dordemex.brokers.DordeMexCandidate
import agency2.AgencyInfo
import agency3.AgencyOwnerUi
import app.caldelia.IdStyleItem
import app.caldelia.IdStyleViewHolder
import app.caldelia.LookFrameItem
import app.caldelia.LookViewHolder
import app.caldelia.CaldeLiaBubbleItem
import app.caldelia.CaldeLiaBubbleViewHolder
import app.caldelia.CaldeLiaNameStyleItem
import app.caldelia.StyleViewHolder
import app.option.OptionItem
import app.option.OptionViewHolder
import app.session2.UserSession2
import app.click.ClickThrottle
import androidx.appcompat.app.AlertDialog
import app.ui.follow.FollowPromptDialog
import app.ui.dialog.PopupMenuItem
import app.voice.menu.MoreMenuEntry
import app.voice.room.AudienceRowViewHolder
import app.voice.room.EmojiAdapter
import app.voice.room.EmojiItem
import app.voice.room.GiftItemViewHolder
import app.voice.room.ListOption
import app.voice.room.MenuItemEntry
import app.voice.room.SeatMenuItem
import app.voice.room.SeatMenuViewHolder
import app.voice.room.SeatRequestsDialogFragment
import app.voice.room.SeatRequestsLoader
import app.voice.room.SelectableListAdapter
import app.voice.room.VoiceCategoryDialog
import com.solvifen.app.core.network.model.AudienceMemberDto
import com.solvifen.app.core.network.model.GiftCatalogItemDto
import com.solvifen.app.core.network.model.ValnoToActiveItemDto
import com.solvifen.app.core.network.model.VipPrivilegeItemDto
import com.solvifen.app.core.network.model.VoiceCategoryDto
import com.solvifen.app.feature.host.ui.AgencyRankActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokerDetailActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokersActivity
import com.solvifen.app.feature.dordemex.ui.entry.DordeMexEntryActivity
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import com.solvifen.app.feature.dordemex.ui.owner.DordeMexOwnerActivity
import com.solvifen.app.feature.dordemex.ui.requests.DordeMexRequestsActivity
import com.solvifen.app.feature.voice.background.custom.ui.RoomBackgroundPreviewActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The roles of another version that shared [ClickDispatcher]'s kinds (0, 1, 2, 3, 5, 6, 7, 8, 10, 14, 18, 20, 21, 23, 28): click handlers of
 * screens, sheets and holders that no file of this tree holds (the VIP option and seat menus, the
 * voice category dialog, the seat requests sheet, the agency entry …). No file constructs
 * ClickDispatcher with these kinds. Kept out of the build, under its own name so the two never
 * meet.
 */
class ClickDispatcher2(
    private val target: Any?,
    private val kind: Int,
    private val payload: Any?,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Kinds 0 and 1 are direct hand-offs: the tapped item goes to the adapter or holder
            // that owns it, with no other logic here.
            0 -> (target as VipOptionAdapter).onOptionClick(payload as OptionItem)
            1 -> (target as VipPrivilegeViewHolder).onItemClick(payload as VipPrivilegeItemDto)
            2 -> {
                val binder = target as ActionBinder
                val host = binder.host
                // The action runs only for a signed-in user, and a null id makes the click do
                // nothing. The view passed to ActionClickTask comes from payload, not from the
                // clicked view given to onClick.
                val userId = UserSession2.getUserId(host.context)
                if (userId != null) {
                    host.scope.launch(block = ActionClickTask(binder, payload as View, userId, null))
                }
            }
            3 -> {
                val dialog = target as VoiceCategoryDialog
                // Clicks are ignored while the dialog is loading, so a category tap cannot start a
                // second load while one is still running.
                if (!dialog.loadingState.isLoading) {
                    val current = dialog.selectedCategory
                    val category = payload as VoiceCategoryDto
                    // Tapping the category that is already selected (same id) does nothing, while
                    // the first tap with no selection always goes ahead. The new selection is
                    // stored first, then the content is reset, the rooms are reloaded and the tabs
                    // are redrawn.
                    if (current == null || category.id != current.id) {
                        dialog.selectedCategory = category
                        dialog.resetContent()
                        dialog.loadRooms(true)
                        dialog.refreshCategoryTabs()
                    }
                }
            }
            5 -> {
                val adapter = target as SelectableListAdapter
                // The old index is read before selected changes, because after the change indexOf
                // would find the new option. For example, with items [A, B, C] and A selected,
                // tapping C refreshes rows 0 and 2.
                val previousIndex = adapter.items.indexOf(adapter.selected)
                val option = payload as ListOption
                adapter.selected = option
                // indexOf returns -1 when nothing was selected or the option is no longer in
                // items. That row is skipped rather than refreshing an invalid position.
                if (previousIndex >= 0) {
                    adapter.notifyItemChanged(previousIndex)
                }
                val newIndex = adapter.items.indexOf(adapter.selected)
                if (newIndex >= 0) {
                    adapter.notifyItemChanged(newIndex)
                }
                // The listener is called after both rows are refreshed. It is called even when the
                // option tapped is already the selected one, because this arm has no equality
                // check.
                adapter.onItemSelected(option)
            }
            6 -> (target as AudienceRowViewHolder).onItemClick(payload as AudienceMemberDto)
            7 -> (target as SeatMenuViewHolder).onItemClick(payload as SeatMenuItem)
            8 -> {
                val adapter = target as EmojiAdapter
                // Only the emoji's code is passed to the adapter, not the whole EmojiItem.
                val code = (payload as EmojiItem).code
                adapter.onItemClick(code)
            }
            14 -> {
                val viewModel = (target as DordeMexArchiveDetailActivity).viewModel
                val member = payload as PeriodMember
                val job = viewModel.detailJob
                // A new archive slip load starts only if there is no earlier detail job or that
                // job is no longer active, so taps while a load is running are dropped. The new
                // job is stored in detailJob so the next tap can check it.
                if (job == null || !job.isActive) {
                    viewModel.detailJob = viewModel.viewModelScope.launch { ArchiveSlipEmitter(viewModel, member).invokeSuspend() }
                }
            }
            18 -> {
                val fragment = target as ValnoToDialogFragment
                // claimInProgress is set to true before the coroutine starts, so a second tap
                // during the claim is ignored. This arm never sets it back to false.
                if (!fragment.claimInProgress) {
                    val context = fragment.context
                    if (context != null) {
                        // A missing user id becomes 0, which fails the userId > 0 test. A
                        // signed-out user and a zero claimable count both leave the click with no
                        // effect.
                        val userId = UserSession2.getUserId(context) ?: 0
                        if (fragment.claimableCount > 0 && userId > 0) {
                            fragment.claimInProgress = true
                            fragment.actionView.performHapticFeedback(3)
                            val text = context.getString(2131890121)
                            fragment.setActionState(ActionState.CLAIMING, text)
                            // The button switches to the CLAIMING state before the claim starts.
                            // The claim runs in the view lifecycle scope, so it is cancelled when
                            // the fragment's view is destroyed.
                            fragment.viewLifecycleOwner.lifecycleScope.launch(
                                block = ValnoToClaimer(fragment, payload as ValnoToActiveItemDto, context, userId, null),
                            )
                        }
                    }
                }
            }
            20 -> {
                val info = payload as AgencyInfo
                val activity = target as DordeMexEntryActivity
                val intent = Intent(activity, AgencyRankActivity::class.java).putExtra("agency_id", info.agencyId)
                    .putExtra("system", info.system)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // Arms 20 and 21 share ClickThrottle.lastClickTime, and elapsedRealtime is not
                // affected by changes to the wall clock. For example, with the mark at 10,000, a
                // tap at 10,450 is dropped, while a tap at 10,600 opens the screen and moves the
                // mark to 10,600. The Intent is built even for a dropped tap.
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = elapsedRealtime
                    activity.startActivity(intent)
                }
            }
            21 -> {
                val activity = target as DordeMexEntryActivity
                val role = payload as AgencyRole
                val intent = Intent(activity, DordeMexInviteActivity::class.java).putExtra("role", role.role)
                    .putExtra("query", null as String?)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                    ClickThrottle.lastClickTime = elapsedRealtime
                    activity.startActivity(intent)
                }
            }
            23 -> {
                val adapter = target as SelectableListAdapter
                val entry = payload as MoreMenuEntry
                // This arm reuses SelectableListAdapter but only notifies its listener. Unlike
                // kind 5, it leaves the selection and row highlights unchanged.
                adapter.onItemSelected(entry)
            }
            28 -> (target as IdStyleViewHolder).onItemClick(payload as IdStyleItem)
            9 -> {
                // The popup is dismissed first, then the entry's action runs. If the Ref holds
                // null, the dismiss is skipped but the action still runs.
                val popupRef = target as Ref.ObjectRef<PopupWindow?>
                popupRef.element?.dismiss()
                (payload as MenuItemEntry).action()
            }
            15 -> {
                val viewModel = (target as DordeMexAddBrokerActivity).getViewModel()
                val candidate = payload as DordeMexCandidate
                // 再次点击已选中的候选人时取消选中
                viewModel.uiState.update { current ->
                    val selected = current.selected
                    // Candidates are matched by userId, so a different object for the same user
                    // still counts as the selected one. The update call writes the new state to
                    // the flow atomically.
                    current.copy(
                        selected = if (selected != null && selected.userId == candidate.userId) null else candidate,
                    )
                }
            }
            22 -> {
                val item = target as LantaRenMoreGridItem
                // The roles are reversed here compared with the other holder arms: target is the
                // grid item and payload is the holder. A disabled item ignores the tap.
                if (item.enabled) {
                    (payload as GameViewHolder).onItemClick(item)
                }
            }
            26 -> (target as LookViewHolder).onUse(payload as LookFrameItem)
            // 10: the seat list reminder's submit, built only by ReceiverDispatchFunction 2, which nothing builds.
            10 -> {
                (target as AlertDialog).dismiss()
                val fragment = payload as SeatRequestsDialogFragment
                // The reminder dialog is closed before this check, so it closes even if a
                // submission is already running. The isSubmitting flag then blocks a second
                // SeatRequestsLoader.
                if (!fragment.isSubmitting) {
                    fragment.isSubmitting = true
                    fragment.showLoading()
                    fragment.viewLifecycleOwner.lifecycleScope.launch(block = SeatRequestsLoader(fragment, null))
                }
            }
            // ClickDispatcher's default arm: the name style card's use click; nothing builds a StyleViewHolder.
            else -> (target as StyleViewHolder).onUse(payload as CaldeLiaNameStyleItem)
        }
    }
}
