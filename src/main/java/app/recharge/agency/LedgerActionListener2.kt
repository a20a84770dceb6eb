/*
 * Handles clicks by switching on a kind fixed at construction: each kind casts [target] and
 * [payload] to the types it expects and either hands the payload to a callback that the target
 * holds or runs a short screen action. The screen actions are opening a media picker with
 * fallbacks, opening the room games sheet after an optional cache purge, opening the chat sheet
 * for a signed-in user, and leaving a dialog for the wallet. A target or payload of the wrong type
 * for the kind throws ClassCastException. The listener keeps no state between clicks.
 */
package app.recharge.agency

import com.solvifen.app.R
import android.app.Activity
import android.view.ViewGroup
import app.search.SearchUserModel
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
import app.callbacks2.NotificationAdapter
import app.callbacks2.NotificationCardView
import app.chat2.ConversationItem
import app.chat2.GiftSendTarget
import app.chat2.QuickEntry
import app.dynamic.comments.CommentsAdapter
import app.dynamic.comments.ItemViewHolder
import app.conversation.ConversationAdapter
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
import app.media.edit.MediaPickAction
import app.media.edit.ReportUiState
import app.media.edit.ReportViews
import app.media.edit.SwitchLambda
import app.mediapicker.MediaPickerLauncherState
import app.pickerstate.PickerState
import app.profile.ui.CardAdapter
import app.rank.ContributionRankRowDto
import app.reward.upload.Marker
import app.reward.upload.TabAdapter
import app.reward.upload.PrizeDetailFragment
import app.session2.UserSession2
import app.ui.animation2.MixedListAdapter
import app.util.AppHelpers
import app.vip.center.FramesAdapter
import app.vip.center.SwitchFunction
import app.voice.room.BlacklistAdapter
import app.voice.room.DispatchLambda
import app.voice.room.GiftAdapter
import app.voice.room3.GameViewHolder
import app.voice.room3.LantaRenDeps
import app.voice.sheet.RoomGamesBottomSheet
import app.voucher.RewardCard
import app.voucher.RewardFilter
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import com.solvifen.app.core.network.model.CallHistoryItemDto
import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto
import com.solvifen.app.core.network.model.RewardInboxItemDto
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import com.solvifen.app.feature.wallet.WalletActivity

/**
 * The roles of another version that shared [LedgerActionListener]'s kinds (0, 1, 13, 14, 15, 18, 20, 25; 28 and the else arm, the owned-room header's taps, built only by the kept-out GiftAdapter2; 21, the banner preview's confirm, and 27, the quick entries' tap, stand in the hub): clicks of
 * adapters and screens that no file of this tree holds. No file constructs LedgerActionListener
 * with these kinds. Kept out of the build, under its own name so the two never meet.
 */
class LedgerActionListener2(
    val target: Any,
    val kind: Int,
    val payload: Any,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Kinds not listed below, including 28's neighbours, fall to the else arm, which expects a
        // GiftAdapter target and a LantaRenDto payload.
        when (kind) {
            0 -> (target as BadgeSyncJob).onItemClick.invoke(payload as AgencyResolveContinuation)
            1 -> (target as BadgeSyncJob).onItemClick.invoke(payload as RechargeAgencyLedgerItemDto)
            13 -> (target as NotificationAdapter).actionListener.invoke(payload as String)
            14 -> (target as NotificationAdapter).selectListener.invoke(payload as Card)
            15 -> (target as ReportViews).fragment.also { fragment ->
                val uiState: ReportUiState = payload as ReportUiState
                val allowImages: Boolean = uiState.getRemainingImageSlots() > 0
                val allowVideos: Boolean = uiState.getRemainingVideoSlots() > 0
                val launchers: MediaPickerLauncherState = fragment.launchers
                val mediaType: ActivityResultContracts.PickVisualMedia.VisualMediaType = when {
                    allowImages && allowVideos -> ActivityResultContracts.PickVisualMedia.ImageAndVideo
                    allowVideos -> ActivityResultContracts.PickVisualMedia.VideoOnly
                    else -> ActivityResultContracts.PickVisualMedia.ImageOnly
                }
                val mimeTypes: List<String> = listOfNotNull(
                    if (allowImages) "image/*" else null,
                    if (allowVideos) "video/*" else null,
                )
                // Try each picker in turn until one finds an activity to handle it.
                for (action in arrayOf<() -> Unit>(
                    DispatchAction(
                        launchers,
                        5,
                        mediaType
                    ),
                    MediaPickAction(
                        launchers,
                        mimeTypes,
                        0
                    ),
                    MediaPickAction(
                        launchers,
                        mimeTypes,
                        1
                    ),
                )) {
                    // Only ActivityNotFoundException moves on to the next picker. Any other
                    // exception leaves onClick uncaught.
                    try {
                        action.invoke()
                    } catch (e: ActivityNotFoundException) {
                        continue
                    }
                    // The first picker that launches without throwing ends the click, so no later
                    // picker runs.
                    return
                }
                // This is reached only when all three pickers threw ActivityNotFoundException.
                fragment.showMessage(R.string.media_picker_unavailable)
            }
            18 -> {
                val context: Context = payload as LantaRenActivity
                // Free image caches when little heap is left before opening the sheet.
                runCatching {
                    val runtime = Runtime.getRuntime()
                    val usedMemory = runtime.totalMemory() - runtime.freeMemory()
                    // Headroom is maxMemory minus (totalMemory − freeMemory). With a max of
                    // 268,435,456 bytes and 260,000,000 in use, the headroom is 8,435,456, which
                    // is under 12,000,000, so the caches are cleared.
                    if (runtime.maxMemory() - usedMemory < 12000000L) {
                        val applicationContext = context.applicationContext
                        try {
                            // A Glide failure is ignored so that the SVGA cache is still cleared.
                            com.bumptech.glide.Glide.get(applicationContext.applicationContext).clearMemory()
                        } catch (ignored: Exception) {
                        }
                        SvgaCache.clear()
                    }
                }
                // The target is a Lazy, so reading its value may build the deps on the first
                // click.
                val deps: LantaRenDeps = (target as Lazy<*>).value as LantaRenDeps
                val fragmentManager: FragmentManager = deps.fragmentManager
                // The provider's result must be a Number. It is narrowed to Int for the bundle's
                // "room_id".
                val roomId: Int = (deps.roomIdProvider.invoke() as Number).toInt()
                val sheet = RoomGamesBottomSheet()
                sheet.isBattleModeActiveProvider = deps.isBattleModeActiveProvider
                sheet.canManageGamesProvider = deps.canManageGamesProvider
                val bundle = Bundle()
                bundle.putInt("room_id", roomId)
                sheet.Z(bundle)
                // The sheet is shown under the tag "voice_room_more".
                DialogShowHelper.show(sheet, fragmentManager, "voice_room_more")
            }
            20 -> (target as BlacklistAdapter).onRowClick.invoke(payload as ContributionRankRowDto)
            25 -> {
                val adapter: ConversationAdapter = target as ConversationAdapter
                // An index of -1 means there is no conversation to pass, and the callback is
                // skipped.
                val index: Int = (payload as ConversationItem).c()
                val source: C2CConversationSummaryDto? = if (index != -1) adapter.B(index) as C2CConversationSummaryDto? else null
                if (source != null) {
                    adapter.source.invoke(source)
                }
            }
            2 -> (target as LantaRenActivity).let { activity ->
                if (UserSession2.getUserId(activity) == null) {
                    Toast.makeText(activity, R.string.login_required, Toast.LENGTH_SHORT).show()
                } else {
                    AppHelpers.showC2CChatSheet(activity, payload as FragmentManager)
                }
            }
            19 -> (target as GameViewHolder).onGameClicked.invoke(payload as GameCatalogItemDto)
            26 -> {
                // This cast comes before the dismiss, so a wrong payload type throws while the
                // dialog is still open.
                payload as ChatMessagesActivity
                (target as androidx.appcompat.app.AlertDialog).dismiss()
                // A failure to start WalletActivity is swallowed, and by then the dialog is
                // already dismissed.
                runCatching {
                    payload.startActivity(Intent(
                        payload,
                        WalletActivity::class.java
                    ))
                }
            }
            // Only the gift target's targetId reaches the pending callback, not the whole target.
            28 -> (target as GiftAdapter).pending.invoke((payload as GiftSendTarget).targetId)
            else -> (target as GiftAdapter).source.invoke(payload as LantaRenDto)
        }
    }
}
