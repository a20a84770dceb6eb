/*
 * Turns one function-reference object into many callbacks. invoke picks a branch by callbackId,
 * casts the stored receiver and its single argument to the types that branch expects, and returns
 * that branch's value: Unit for actions, or null where nothing applies. The branches cover a host
 * stats range pick, a route hint, rewards inbox events and their notice dialog, a chat key lookup,
 * friend request times and accept or reject, a seat view lookup, a string lookup and the support
 * chat's quick text. A receiver or argument of another type than its branch casts to throws
 * ClassCastException, so each id must be paired with its matching receiver.
 */
package app.mirolix

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.vip.center.ActionDispatcher
import app.vip.center.DismissDispatcher
import cardgame.CardGameController
import chat.ChatKeyRegistry
import chips.ChipLayoutParams
import com.solvifen.app.R
import com.solvifen.app.core.network.model.ProfileRelationUserDto
import com.solvifen.app.feature.friends.FriendRequestsActivity
import com.solvifen.app.feature.games.core.snapshot.CardGameSeat
import com.solvifen.app.feature.inboxsystem.NotificationLeadView
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.feature.profile.specialid.SpecialIdActivity
import com.solvifen.app.feature.rewardscenter.showcase.PrizePreviewView
import com.solvifen.app.feature.rewardscenter.ui.CustomBgClaimActivity
import com.solvifen.app.feature.rewardscenter.ui.CustomRequestFormActivity
import com.solvifen.app.feature.rewardscenter.ui.CustomRewardUploadActivity
import com.solvifen.app.feature.rewardscenter.ui.HomeBannerPreviewActivity
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity
import com.solvifen.app.feature.settings.ui.PasswordActivity
import com.solvifen.app.feature.settings.ui.PhoneBindingActivity
import com.solvifen.app.feature.support.SupportChatActivity
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import common.SheetViews
import app.crash.CrashReporter
import app.friends.RelationStatus
import friendrequests.RequestTimeFormat
import app.callbacks2.Amount
import app.callbacks2.AvatarKind
import app.callbacks2.Code
import inbox.DetailRowAction
import app.callbacks2.Rows
import app.callbacks2.BigId
import app.callbacks2.SystemInboxActivity
import app.callbacks2.OfficialInboxItem
import app.callbacks2.Glyph
import inbox.NoteBlock
import app.callbacks2.NotificationCardView
import inbox.NoticeFormat
import app.callbacks2.Prize
import app.callbacks2.Steps
import app.callbacks2.Text
import app.callbacks2.Transfer
import app.callbacks2.Party
import kotlinx.coroutines.launch
import app.helpers.AppHelpers
import app.recharge.agency.LedgerActionListener
import app.prize.PrizeSize
import prizes.PrizeStyle
import prizes.PrizeStyles
import rewards.CustomAssets
import app.voucher.RewardFilter
import rewards.RewardInboxEvent
import rewards.RewardRules
import app.voucher.RewardsTab
import rewards.VoucherClick
import rewardscenter.RewardDialogAction
import rewardscenter.RewardsLoadedState
import rewardscenter.RewardsRowsCallback
import routes.RouteHints
import seats.RoomSeatPanel
import widgets.HeadlineTextView
import java.time.Instant
import java.time.ZoneId
import java.util.Locale
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The roles of another version that shared [RewardsCallbackAdapter]'s callback ids (1, 2, 9, 10, 11, 14, 16, 22, 23 and the default):
 * references to members of screens and models that no file of this tree holds (the rewards
 * center's inbox events, vouchers and rules, the chat key registry, the friend requests' actions
 * of another shape …). No file constructs RewardsCallbackAdapter with these ids. Kept out of the
 * build, under its own name so the two never meet.
 */
class RewardsCallbackAdapter2(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val callbackId: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?) -> Any? {
    /**
     * Each branch is an expression whose value becomes the result; the early returns inside
     * branches hand back null or Unit directly and skip the rest of that branch.
     */
    override fun invoke(arg: Any?): Any? {
        return when (callbackId) {
            1 -> {
                val range = arg as HostRange
                val viewModel = receiver as HostStatsViewModel
                val state = viewModel.state
                // The range is passed on only when it differs from the one in state or the state
                // has an error; an unchanged, error-free range is ignored.
                if (range != state.value.range || state.value.hasError) {
                    viewModel.selectRange(range)
                }
                Unit
            }

            // Returns the receiver's route hint for the context, passed through unchanged.
            2 -> {
                (receiver as RouteHints).getAuthenticatedRouteHint(arg as Context)
            }
            // Ids 9 and 11 behave the same: the event goes to the activity and Unit is returned.
            9 -> {
                (receiver as RewardsCenterActivity).handleInboxEvent(arg as RewardInboxEvent)
                Unit
            }
            10 -> {
                val activity = receiver as RewardsCenterActivity
                val item = arg as RewardInboxEvent
                // The event is recorded in the view model first; the dialog below only tells the
                // user about its first item.
                activity.viewModel.addItem(item)

                val dto = item.firstItem()
                val displayName = AppHelpers.getRewardDisplayName(activity, dto)
                val message = when {
                    // The custom gift and frame cases compare asset_type exactly, case included,
                    // and take precedence over the checks below. A null asset_type matches neither
                    // custom case.
                    dto.asset_type == "custom_gift" -> {
                        activity.getString(R.string.rewards_center_custom_gift_notice, displayName)
                    }

                    dto.asset_type == "custom_frame" -> {
                        activity.getString(R.string.rewards_center_custom_frame_notice, displayName)
                    }

                    else -> {
                        when {
                            // The asset type is lowercased with Locale.ROOT, so the device locale
                            // cannot change the match (for example, the Turkish dotted and dotless
                            // I). After that, an item that goes to management gets the activated
                            // message, and anything else gets the received message.
                            dto.asset_type?.lowercase(Locale.ROOT) in RewardRules.renewableExpiryAssetTypes -> {
                                activity.getString(R.string.rewards_center_auto_renew_notice_message, displayName)
                            }

                            dto.goes_to_management -> {
                                activity.getString(R.string.rewards_center_reward_activated_message, displayName)
                            }

                            else -> {
                                activity.getString(R.string.rewards_center_reward_received_message, displayName)
                            }
                        }
                    }
                }

                // Cancel only closes the dialog; the positive button hands the item and its
                // display name to RewardDialogAction.
                AlertDialog.Builder(activity)
                    .setTitle(R.string.rewards_center_reward_received_title)
                    .setMessage(message)
                    .setNegativeButton(R.string.popup_btn_cancel, null)
                    .setPositiveButton(
                        R.string.btn_view_reward,
                        RewardDialogAction(activity, dto, displayName, 0),
                    )
                    .show()
                Unit
            }
            11 -> {
                (receiver as RewardsCenterActivity).handleInboxEvent(arg as RewardInboxEvent)
                Unit
            }
            14 -> {
                val key = arg as String
                receiver as ChatKeyRegistry
                // The lookup runs under ChatKeyRegistry.lock, so it is serialized with any other
                // code holding that lock. The receiver is only cast and not otherwise used, and
                // the Boolean from contains is the result.
                synchronized(ChatKeyRegistry.lock) {
                    ChatKeyRegistry.keys.contains(key)
                }
            }
            16 -> {
                val timestamp = (arg as Number).toLong()
                val activity = receiver as FriendRequestsActivity
                // now and zone are read once, so every comparison below uses the same instant;
                // both strings are loaded before the timestamp check runs.
                val now = System.currentTimeMillis()
                val zone = ZoneId.systemDefault()
                val justNow = activity.getString(2131887190)
                val yesterday = activity.getString(2131887191)
                // A zero or negative timestamp gives null instead of a label.
                if (timestamp <= 0L) {
                    return null
                }
                val elapsed = now - timestamp
                // Elapsed time is clamped at zero, so a future timestamp reads as under a minute.
                // For example, 90000 ms gives 1 minute, and 3600000 ms gives 60, which falls
                // through to the hours case.
                val minutes = ((if (elapsed >= 0L) elapsed else 0L) / 60000L).toInt()
                val date = Instant.ofEpochMilli(timestamp).atZone(zone).toLocalDate()
                val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
                when {
                    minutes < 1 -> justNow
                    minutes < 60 -> {
                        // The count picks the plural form and is also passed as the formatting
                        // argument.
                        activity.resources.getQuantityString(2131755028, minutes, minutes.toString())
                    }

                    minutes < 1440 -> {
                        // Under a day, whole hours are shown: 150 minutes gives 2. Because the
                        // minute checks come first, a request from late yesterday seen shortly
                        // after midnight shows minutes or hours, not the yesterday label.
                        val hours = minutes / 60
                        activity.resources.getQuantityString(2131755027, hours, hours.toString())
                    }

                    // Only from 1440 minutes on does the calendar date in the system zone decide:
                    // the day before today shows the yesterday string, and anything older uses the
                    // shared date formatter.
                    date == today.minusDays(1L) -> yesterday
                    else -> RequestTimeFormat.dateFormatter.format(date)
                }
            }
            22 -> {
                val tag = (arg as Number).toInt()
                // Null is returned when the panel has no seat list or the list is not visible.
                val selectedSeatRecycler = (receiver as RoomSeatPanel).seatList ?: return null
                if (selectedSeatRecycler.visibility != View.VISIBLE) {
                    return null
                }

                // Only the list's current child views are searched, so a row that is not attached
                // as a child yields null.
                for (index in 0 until selectedSeatRecycler.childCount) {
                    val row = selectedSeatRecycler.getChildAt(index) ?: continue
                    // A missing or non-Int tag becomes null through the safe cast, and that row is
                    // skipped. The first row whose tag matches returns its child with the same id.
                    val rowTag = row.getTag(R.id.floatingLyricsCloseCard) as? Int
                    if (rowTag == tag) {
                        return row.findViewById<View>(R.id.floatingLyricsCloseCard)
                    }
                }
                null
            }
            17 -> {
                val user = arg as ProfileRelationUserDto
                val activity = receiver as FriendRequestsActivity
                // Without a current user id nothing happens. Otherwise the row is marked ACCEPTING
                // before the call is launched, so the pending state shows at once. Because it runs
                // in lifecycleScope, the call is cancelled if the activity is destroyed.
                val currentUserId = FriendRequestsActivity.currentUserId(activity) ?: return Unit
                activity.setPendingAction(user.user_id, RelationStatus.ACCEPTING)
                activity.lifecycleScope.launch {
                    activity.acceptRequest(user, currentUserId)
                }
                Unit
            }
            18 -> {
                val user = arg as ProfileRelationUserDto
                val activity = receiver as FriendRequestsActivity
                // Same flow as id 17, but the row is marked REJECTING and the request is rejected.
                val currentUserId = FriendRequestsActivity.currentUserId(activity) ?: return Unit
                activity.setPendingAction(user.user_id, RelationStatus.REJECTING)
                activity.lifecycleScope.launch {
                    activity.rejectRequest(user, currentUserId)
                }
                Unit
            }
            // The string resource id may arrive as any Number and is narrowed with toInt.
            24 -> {
                (receiver as AppCompatActivity).getString((arg as Number).toInt())
            }
            // 23: a seat's profile view, built only by app.games.room.CardGameTable, which nothing builds.
            23 -> {
                (receiver as CardGameController).seatPresenter.viewForSeat(arg as CardGameSeat)
            }

            // RewardsCallbackAdapter's default (the support chat's quick text into its input); no file constructs it.
            else -> {
                val text = arg as String
                val activity = receiver as SupportChatActivity
                // Any other id fills the support chat input with the text and moves the cursor to
                // its end. It then focuses the input, since showSoftInput needs a focused view.
                activity.input.setText(text)
                activity.input.setSelection(activity.input.length())
                activity.input.requestFocus()
                // SHOW_IMPLICIT is only a hint that the system may ignore; if no
                // InputMethodManager is available, this step is skipped.
                activity.getSystemService(InputMethodManager::class.java)?.showSoftInput(
                    activity.input,
                    InputMethodManager.SHOW_IMPLICIT,
                )
                // The quick-text action returns Unit like the other action branches.
                Unit
            }
        }
    }
}
