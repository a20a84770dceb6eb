/*
 * Serves as a single (Any?) -> Any? callback whose kind2 picks one job: label text for a team
 * score, an admin pick with a cap, a bottom-sheet dialog about an agency, opening a user's home
 * page behind a click throttle, choosing a ledger user, forwarding a chat input item click,
 * deciding whether a chat message is hidden, and keeping a top padding in step with an inset. Kind
 * 11 returns a String and kind 13 a Boolean on every path. Every other kind returns Unit after its
 * side effects.
 */
package app.entertainment.room

import app.click.ClickThrottle
import app.voice.room.ProfileUpdateMapper
import app.ui.binding.AvatarBinding
import app.ui.binding.HeaderBinding
import app.ui.binding.HeaderBinding2
import app.ui.binding.ItemRowBinding
import app.profile.ui.RelationshipCardsFragment
import app.profile.ui.UserRelationshipsFragment
import app.profile.ui.ViewUtils
import app.mirolix.MiroLixActions
import app.mirolix.MiroLixViewModel
import app.mirolix.KeyValueRow
import app.mirolix.DialogHelper
import app.mirolix.DateFormats
import app.mirolix.BadgeTone
import app.recharge.agency.ActionType
import app.recharge.agency.RechargeAgencyFragment
import app.recharge.agency.LedgerUserItem
import app.recharge.agency.LedgerDetailSheet
import app.recharge.agency.RechargeAgencyHost
import app.lantaren.chat2.ChatInputHolder
import app.lantaren.chat.ChatMessageType
import app.lantaren.chat.LantaRenChatItem
import app.lantaren.chat.LantaRenChatUserTap
import app.lanrerel.Player
import app.lanrerel.Team
import app.cybeza.AdminCandidateItem
import cybeza.FilterViewModel
import app.layout4.TeamScoreView
import app.globalrank.async.LeaderboardPageHolder
import app.region.AppRegion
import app.country.GatewayCountryModel
import app.country.CountryPickerFragment
import login.CountryInfo
import login.FilterController
import app.post.DynamicPostModel
import app.ui.window.AgencyRowBinder
import app.util4.ImageLoader
import app.vip.center.ActionClickListener
import app.util3.AppUtils
import app.helpers.AppHelpers
import ui.toast.ToastHelper
import app.ui.core.ToggleStateCallback
import app.call.host.CallManager
import app.call.host.CallBubbleManager
import app.call.host.CallStatus
import app.badge2.GradientFactory
import app.badge2.ArcGradients
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.MiroLixHistoryItemDto
import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto
import com.solvifen.app.core.network.model.SpecialIdLicenseDto
import com.solvifen.app.feature.auth.LoginActivity
import com.solvifen.app.feature.call.CallActivity
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.solvifen.app.feature.h5.ui.H5WebViewActivity
import com.solvifen.app.feature.host.ui.MiroLixActivity
import com.solvifen.app.feature.host.ui.MiroLixArchiveActivity
import com.solvifen.app.feature.host.ui.MiroLixTransferActivity
import com.solvifen.app.feature.host.ui.HostEarningsActivity
import com.solvifen.app.feature.host.ui.HostSupportersActivity
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import com.solvifen.app.feature.profile.region.RegionActivity
import com.solvifen.app.feature.profile.specialid.SpecialIdActivity
import com.solvifen.app.feature.profile.specialid.SpecialIdManageActivity
import com.solvifen.app.feature.profile.userhome.UserGiftsActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Locale
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * The roles of another version that shared [ViewActionHandler]'s kinds (4, 11, 16, 20, 25, 26, 28): callbacks of
 * screens, sheets and models that no file of this tree holds. No file constructs ViewActionHandler
 * with these kinds. Kept out of the build, under its own name so the two never meet.
 */
class ViewActionHandler2(
    val target: Any,
    val kind2: Int
) : (Any?) -> Any? {
    /**
     * The argument and target are cast to each kind's expected types, so a mismatched type throws
     * ClassCastException. A kind missing from the when does nothing and returns Unit.
     */
    override fun invoke(p1: Any?): Any? {
        val resultHolder = p1
        when (kind2) {
            11 -> {
                // The nullable cast accepts a null argument, and null takes the placeholder branch
                // below.
                val recyclerView = resultHolder as Player?
                if (recyclerView != null) {
                    val profile = recyclerView.name
                    // A null name renders as an empty string, giving " <tags>" with a leading
                    // space.
                    return "${profile ?: ""} ${Hd.B_2.Y(recyclerView.tags)}"
                }
                // With no player, the placeholder string resource is returned instead.
                val text = (target as TeamScoreView).resources.getString(2131889815)
                return text
            }
            16 -> {
                // Only the candidate's user id is used, both for the adapter row and for addAdmin.
                val inputText = resultHolder as AdminCandidateItem
                val fragment = target as FilterViewModel
                val value = inputText.user.user_id
                // The admin list is capped at 13; once 13 are selected, further picks only show a
                // centered toast (gravity 17 is Gravity.CENTER). The "13" in the message must
                // match this limit.
                if (fragment.selectedUsers.size >= 13) {
                    val notifyPreJoin = fragment.requireContext()
                    val userFilterForCurrentPrompt = fragment.requireContext().getString(2131890191, "13")
                    val toast = Toast.makeText(
                        notifyPreJoin.applicationContext,
                        userFilterForCurrentPrompt,
                        Toast.LENGTH_SHORT
                    )
                    toast.setGravity(17, 0, 0)
                    toast.show()
                } else {
                    val adapter = fragment.adapter
                    // The adapter row is updated first, so the change appears before the addAdmin
                    // coroutine finishes.
                    adapter.update(value, ProfileUpdateMapper(true, 1))
                    // addAdmin runs in the view lifecycle scope, so it is cancelled if the
                    // fragment's view is destroyed before it completes.
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        fragment.addAdmin(value)
                    }
                }
            }
            20 -> {
                val result2 = resultHolder as MiroLixAgencyDto
                val activity = target as MiroLixActivity
                // The actions object is created before the dialog check. It is used only by the
                // title's click action at the end of this branch.
                val agencyHost = MiroLixActions(activity, 1)
                // No dialog is built when canShowDialog returns false. Each required view lookup
                // throws with the resource name when the layout lacks it, the same way generated
                // view bindings do.
                if (DialogHelper.canShowDialog(activity)) {
                    // The layout is inflated with no parent, and its root is later cast to
                    // LinearLayout, so a layout with any other root type throws ClassCastException
                    // when the binding is built.
                    val view2 = LayoutInflater.from(activity).inflate(2131559009, null, false)
                    val bindingFirstLevelApply = ViewBindings.findChildViewById<View>(view2, 2131361920)
                    if (bindingFirstLevelApply == null) {
                        throw NullPointerException("Missing required view with ID: ".plus(view2.resources.getResourceName(2131361920)))
                    }
                    val bind = HeaderBinding.bind(bindingFirstLevelApply)
                    val agencyName = ViewBindings.findChildViewById<TextView>(view2, 2131362053)
                    if (agencyName == null) {
                        throw NullPointerException("Missing required view with ID: ".plus(view2.resources.getResourceName(2131362053)))
                    }
                    val leftRow = ViewBindings.findChildViewById<LinearLayout>(view2, 2131362249)
                    if (leftRow == null) {
                        throw NullPointerException("Missing required view with ID: ".plus(view2.resources.getResourceName(2131362249)))
                    }
                    val rightRow = ViewBindings.findChildViewById<ImageView>(view2, 2131362413)
                    if (rightRow == null) {
                        throw NullPointerException("Missing required view with ID: ".plus(view2.resources.getResourceName(2131362413)))
                    }
                    val rules = ViewBindings.findChildViewById<LinearLayout>(view2, 2131364146)
                    if (rules == null) {
                        throw NullPointerException("Missing required view with ID: ".plus(view2.resources.getResourceName(2131364146)))
                    }
                    val tvName = ViewBindings.findChildViewById<TextView>(view2, 2131364938)
                    if (tvName == null) {
                        throw NullPointerException("Missing required view with ID: ".plus(view2.resources.getResourceName(2131364938)))
                    }
                    // The root and the six checked views are wrapped into one binding, so every
                    // later step reads views through ruleBinding.
                    val ruleBinding = HeaderBinding2(view2 as LinearLayout, bind, agencyName, leftRow, rightRow, rules, tvName)
                    AgencyRowBinder.bindAgencyAvatar(bind, result2, 17.0f)
                    tvName.text = activity.getString(
                        2131887440,
                        DateFormats.wrapIsolate(result2.name),
                        DateFormats.wrapIsolate(result2.agentCode)
                    )
                    // These four lines feed the rule rows, in order. The third line is formatted
                    // with the number 24.
                    val rules2 = listOf(
                        activity.getString(2131887434),
                        activity.getString(2131887435),
                        activity.getString(2131887436, 24),
                        activity.getString(2131887437)
                    )
                    // Each rule string inflates its own row, attached straight into leftRow.
                    for (next in rules2) {
                        val itemRowBinding = ItemRowBinding.inflate(LayoutInflater.from(activity), ruleBinding.leftRow)
                        (itemRowBinding.textView as TextView).text = next
                    }
                    // selected is shared by the toggle view, its click listener and the title's
                    // click action, so all of them see the same checked state.
                    val selected = Ref.BooleanRef()
                    // Ref.BooleanRef starts as false, so the toggle is drawn unchecked when the
                    // dialog opens.
                    DialogHelper.bindToggleState(ruleBinding, selected)
                    val toggleCallback = ToggleStateCallback(selected, 3)
                    val toggleView = ruleBinding.rightRow
                    // The accessibility delegate reads the same selected reference as the click
                    // listener, so both report one checked state.
                    androidx.core.view.ViewCompat.setAccessibilityDelegate(toggleView, toggleCallback)
                    toggleView.setOnClickListener(CanvasDrawer(selected, 27, ruleBinding))
                    // The title listener is attached only after the sheet exists, because
                    // ActionClickListener receives that sheet.
                    val bottomSheet = DialogHelper.showBottomSheet(activity, ruleBinding.root)
                    ruleBinding.tvTitle.setOnClickListener(ActionClickListener(selected, bottomSheet, agencyHost, 18))
                }
            }
            25 -> {
                val intArray = resultHolder as Int
                // A user id of 0 or less is ignored, so no screen opens.
                if (intArray > 0) {
                    val errorCount = target as HostSupportersActivity
                    val cannotReadLocked = Intent(errorCount, UserHomeActivity::class.java)
                    cannotReadLocked.putExtra("extra_user_id", intArray)
                    val ineligibleCount = SystemClock.elapsedRealtime()
                    // ClickThrottle.lastClickTime is shared state, and a tap counts only when at
                    // least 600 ms have passed since the last accepted one. For example, with a
                    // last accepted tap at 10000, a tap at 10400 (400 ms) is dropped and one at
                    // 10600 opens the screen. The time is updated only when a tap is accepted.
                    if (ineligibleCount - ClickThrottle.lastClickTime >= 600L) {
                        ClickThrottle.lastClickTime = ineligibleCount
                        errorCount.startActivity(cannotReadLocked)
                    }
                }
            }
            26 -> {
                val chipGroupIndices = resultHolder as LedgerUserItem
                // The amount state and the input field are cleared before the AMOUNT action runs,
                // so the new user starts from zero.
                if (chipGroupIndices is LedgerUserItem) {
                    val selectedItem = chipGroupIndices.item
                    val highestSelected = target as RechargeAgencyFragment
                    // The fragment keeps the row's inner item, not the LedgerUserItem wrapper.
                    highestSelected.selectedUser = selectedItem
                    highestSelected.amount = 0L
                    (highestSelected.binding.amountInput as EditText).setText("")
                    // AMOUNT runs after the reset, so it sees amount 0 and an empty input.
                    highestSelected.onAction(ActionType.AMOUNT)
                }
            }
            28 -> {
                val initDependency = resultHolder as Int
                (target as ChatInputHolder).adapter.onItemClick.invoke(initDependency)
            }
            13 -> {
                val indexOfFirst = resultHolder as LantaRenChatItem
                // The target is used as a read-only set of sender ids. contains uses equals, so
                // the set's elements must be of the same type as fromUserId.
                val hiddenSenderIds = target as Set<*>
                // Returns true only for plain NONE-type messages from another user that have no
                // attachment or embed and whose sender is in the set. An empty set hides nothing.
                if (!hiddenSenderIds.isEmpty() && !indexOfFirst.isSystemMessage && !indexOfFirst.isOwnMessage &&
                    indexOfFirst.attachment == null && indexOfFirst.embed == null
                ) {
                    val senderId = indexOfFirst.fromUserId
                    // A message with no sender id is never hidden. For example, with a set holding
                    // 42, a NONE message from user 42 without attachment or embed returns true,
                    // and one from user 7 returns false.
                    if (indexOfFirst.messageType == ChatMessageType.NONE && senderId != null) {
                        return hiddenSenderIds.contains(senderId)
                    }
                    return false
                }
                return false
            }
            22 -> {
                val overlay = resultHolder as Int
                val updateProgress = target as MiroLixTransferActivity
                val rlTreeTouch = updateProgress.binding.refreshContent
                // This is the same one-time base-padding cache as kind 8, stored in
                // pendingSelection. For example, a base of 10 with inset 30 gives 40.
                val feedbackListener = updateProgress.pendingSelection
                val basePadding: Int
                if (feedbackListener != null) {
                    basePadding = feedbackListener
                } else {
                    basePadding = rlTreeTouch.paddingTop
                    updateProgress.pendingSelection = basePadding
                }
                // A negative inset is treated as 0, so with a base of 10 and an inset of -5 the
                // padding stays 10.
                val bottomOfBottomInset = basePadding + (if (overlay < 0) 0 else overlay)
                // setPadding is called only when the value changes, which avoids a new layout pass
                // on repeated identical insets.
                if (rlTreeTouch.paddingTop != bottomOfBottomInset) {
                    rlTreeTouch.setPadding(rlTreeTouch.paddingLeft, bottomOfBottomInset, rlTreeTouch.paddingRight, rlTreeTouch.paddingBottom)
                }
            }
        }
        // Kinds other than 11 and 13 end here, including every path of the side-effect branches.
        return Unit
    }
}
