/*
 * Handles clicks for many unrelated views through one listener that branches on an integer kind.
 * For each kind it casts the stored target and payload to the types that kind expects, then calls
 * into them. The kinds retry or clear a friend picker search, forward row clicks to adapter
 * callbacks, copy codes to the clipboard, and remove images. Others open a recipient picker for
 * gifting rewards, switch a reward filter, or return a banner preview result. The target and
 * payload are fixed at construction, so a kind that does not match their runtime types throws
 * ClassCastException at click time, and kinds not listed do nothing.
 */
package app.recharge.agency

import com.solvifen.app.R
import android.app.Activity
import com.solvifen.app.feature.rewardscenter.ui.HomeBannerPreviewActivity
import android.view.ViewGroup
import app.search.SearchUserModel
import app.ui.animation2.MixedListAdapter
import app.chat2.QuickEntry
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import app.badge3.SvgaCache
import app.callbacks2.Card
import app.callbacks2.Code
import app.callbacks2.NotificationCardView
import app.dynamic.comments.CommentsAdapter
import app.dynamic.comments.ItemViewHolder
import ui.sheet.DialogShowHelper
import app.dispatch3.DispatchAction
import app.dynamic.ImageViewHolder
import app.dynamic.edit.EditImageViewHolder
import app.dynamic.edit.ImageSource
import app.friendpicker.FriendPickerDialog
import app.friendpicker.SearchEmpty
import app.friendpicker.PrivacySetting
import app.friendpicker.RecentUsersState
import app.friendpicker.SearchState
import app.media.edit.ReportUiState
import app.media.edit.ReportViews
import app.media.edit.SwitchLambda
import app.pickerstate.PickerState
import app.profile.ui.CardAdapter
import app.reward.upload.Marker
import app.reward.upload.TabAdapter
import app.reward.upload.PrizeDetailFragment
import app.session2.UserSession2
import app.util.AppHelpers
import app.vip.center.FramesAdapter
import app.vip.center.SwitchFunction
import app.voice.room.DispatchLambda
import app.voice.room.GiftAdapter
import app.voice.room3.GameViewHolder
import app.voice.room3.LantaRenDeps
import app.voucher.RewardCard
import app.voucher.RewardFilter
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import com.solvifen.app.core.network.model.CallHistoryItemDto
import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto
import com.solvifen.app.core.network.model.RewardInboxItemDto
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import com.solvifen.app.feature.wallet.WalletActivity

class LedgerActionListener(
    val target: Any,
    val kind: Int,
    val payload: Any,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // On ERROR, an empty recent-users state is reset to CachedFamilyState and reloaded. A
            // failed search is reset to AgencyPicker and rerun with true; otherwise the recent
            // users are loaded again.
            3 -> (target as SearchEmpty).let { state ->
                val dialog = payload as FriendPickerDialog
                if (state == SearchEmpty.ERROR) {
                    if (dialog.friendsState == RecentUsersState.RecentUsersEmpty) {
                        dialog.friendsState = RecentUsersState.CachedFamilyState
                        dialog.loadRecentUsers()
                    }
                    if (dialog.searchState == SearchState.SearchFailed) {
                        dialog.searchState = SearchState.AgencyPicker
                        dialog.runSearch(true)
                    } else {
                        dialog.loadRecentUsers()
                    }
                } else {
                    // Any SearchEmpty value other than ERROR clears the query instead of retrying.
                    dialog.setQuery("", false)
                }
            }
            // Only positions of zero and above are forwarded, so the no-position value never
            // triggers the item callback.
            4 -> (target as ItemViewHolder).let { holder ->
                holder.position.takeIf { it >= 0 }?.let {
                    (payload as CommentsAdapter).onItemClick.invoke(it)
                }
            }
            5 -> {
                // The copied text is the code held by the Code payload, not text read from the
                // clicked view.
                val code: String = (payload as Code).code
                (target as NotificationCardView).copyToClipboard(code, false)
            }
            // Kinds 6, 10 and 11 all pass the payload string straight to a target that is itself
            // the callback.
            6 -> (target as (String) -> Unit).invoke(payload as String)
            // itemClick is called through an untyped function cast, so whatever function it holds
            // must accept a String at runtime.
            7 -> ((target as CardAdapter).itemClick as (Any?) -> Any?).invoke(payload as String)
            8 -> ((target as CardAdapter).clickListener as (Any?) -> Any?).invoke(payload as Card)
            // CardAdapter's button hands its row, the card itself.
            9 -> ((target as CardAdapter).clickListener as (Any?) -> Any?).invoke(payload as Card)
            10 -> (target as (String) -> Unit).invoke(payload as String)
            11 -> (target as (String) -> Unit).invoke(payload as String)
            12 -> {
                val context = target as Context
                val code = payload as String
                val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                // If the clipboard service cannot be obtained, nothing is copied and no toast is
                // shown.
                if (manager != null) {
                    manager.setPrimaryClip(ClipData.newPlainText("code", code))
                    Toast.makeText(context, R.string.code_copied, Toast.LENGTH_SHORT).show()
                }
            }
            // Kinds 16 and 17 hand the image's Uri or ImageSource back to the holder's remove
            // callback.
            16 -> (target as ImageViewHolder).removeClickListener.invoke(payload as Uri)
            17 -> (target as EditImageViewHolder).removeClickListener.invoke(payload as ImageSource)
            22 -> {
                val screen: PrizeDetailFragment = target as PrizeDetailFragment
                // The detail sheet is dismissed first, and the gifting flow continues only when
                // its host is a RewardsCenterActivity.
                screen.dismiss()
                val host = screen.activity
                if (host is RewardsCenterActivity) {
                    val count: Int = screen.quantity
                    val activity: RewardsCenterActivity = host as RewardsCenterActivity
                    val card: RewardCard = payload as RewardCard
                    activity.viewModel.openNewItems(card)
                    val reward: RewardInboxItemDto = card.firstItem
                    val items: List<RewardInboxItemDto> = card.items
                    // The quantity is clamped to at least 1 and at most the item count capped at
                    // 50. For 80 items and quantity 120 the bound is 50, so 50 ids are taken; for
                    // 3 items and quantity 0, one id is taken. With no items, take(1) yields an
                    // empty list.
                    val ids: List<Int> = items
                        .take(count.coerceIn(1, items.size.coerceIn(1, 50)))
                        .map { it.id }
                    val value: Int = ids.size
                    val base: String = app.helpers.AppHelpers.getRewardDisplayName(activity, reward)
                    // The batch summary string is used only when more than one id was taken; a
                    // single or empty selection shows just the reward name.
                    val display: String = if (value > 1) activity.getString(R.string.gifts_batch_summary, base, value) else base
                    val fragmentManager: FragmentManager = activity.supportFragmentManager
                    // The picker gets ANYONE privacy, the display text, a member count derived
                    // from the reward's duration_days, and three callbacks bound to the activity
                    // and reward. The last callback also receives the chosen ids.
                    val recipientPickerListener: PickerState = PickerState(
                        PrivacySetting.ANYONE,
                        display,
                        app.helpers.AppHelpers.getMemberCountText(activity, reward.duration_days),
                        SwitchLambda(activity, 8, reward) as (ViewGroup) -> Unit,
                        SwitchFunction(4, activity, reward, display) as (SearchUserModel) -> String?,
                        DispatchLambda(activity, reward, ids, display, 2) as (SearchUserModel) -> Unit,
                    )
                    // Showing a dialog after state is saved would throw, and the tag lookup stops
                    // a second picker opening on repeated clicks.
                    if (!fragmentManager.isStateSaved) {
                        val fragmentTag: String = "recipient_picker"
                        if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
                            val dialog: FriendPickerDialog = FriendPickerDialog()
                            dialog.pickerState = recipientPickerListener
                            dialog.show(fragmentManager, fragmentTag)
                        }
                    }
                }
            }
            23 -> {
                payload as TabAdapter
                val filter: RewardFilter = target as RewardFilter
                // The comparison is by reference, so dataSource is called only when the tapped
                // filter is a different object from the adapter's current one.
                if (filter !== payload.filter) {
                    payload.dataSource.invoke(filter)
                }
            }
            // The call history row is passed to the adapter's payload callback through an untyped
            // cast.
            24 -> ((target as FramesAdapter).payload as (Any?) -> Any?).invoke(payload as CallHistoryItemDto)
            21 -> {
                // The payload string goes back to the caller under the
                // home_banner_preview_extension extra with RESULT_OK before the activity finishes.
                val intent = Intent().putExtra("home_banner_preview_extension", payload as String)
                val activity: Activity = target as HomeBannerPreviewActivity
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
            // Kind 27 forwards the tapped QuickEntry to the adapter's extra callback.
            27 -> ((target as MixedListAdapter).extra as (Any?) -> Any?).invoke(payload as QuickEntry)
        }
    }
}
