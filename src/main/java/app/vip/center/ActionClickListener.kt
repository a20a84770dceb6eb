/*
 * Routes taps from many screens through one View.OnClickListener. The integer kind picks a branch,
 * and that branch casts the three untyped slots (first, second, third) to the objects it expects.
 * Branches dismiss dialogs or popups, start activities, open bottom sheets, toggle password
 * visibility or hand values to callbacks. Every branch that starts an activity goes through
 * startThrottled, which shares ClickThrottle.lastClickTime, so one accepted launch blocks the next
 * for 600 ms. Callers must pass the slot types that each kind expects, or the casts throw
 * ClassCastException at click time.
 */
package app.vip.center

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.agency.archive.ArchivePeriod
import app.broker.agency.DordeMexBrokerPeriod
import app.chat2.ChatListFragment
import app.chat2.ConversationListRefresher
import databinding.ActivityLoginBinding
import app.discover.EffectViewHolder
import app.entertainment.game.GameViewHolder
import app.entertainment.game.SeatGameEventHandler
import app.greeting.GreetingViewHolder
import app.greeting.GreetingItem
import app.language.AppLanguage
import app.locale.LocaleUtil
import app.logtable.AllTimeRange
import app.logtable.CustomRange
import app.logtable.PresetRange
import app.logtable.RangeFragment
import app.logtable.FilterHeaderViews
import app.logtable.PeriodFormatter
import app.valnoto.ValnoToSendDialog
import app.dordemex.brokers.DordeMexBrokerDetailUi
import app.session2.UserSession2 as UserSession
import app.click.ClickThrottle
import ui.sheet.DialogShowHelper
import app.voice.room.AudienceListFragment
import app.voice.room.ActionFunction1
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import com.solvifen.app.core.network.model.ValnoToAmountOptionDto
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.core.network.model.VipCenterResponseDto
import com.solvifen.app.feature.auth.LoginActivity
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexEarningsActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerPeriodActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokerDetailActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity
import com.solvifen.app.feature.settings.ui.PasswordActivity
import com.solvifen.app.feature.vip.ui.VipCenterActivity
import kotlin.jvm.internal.Ref
import app.broker.agency.Last

/**
 * What each slot means depends entirely on kind. A kind with no matching branch falls through the
 * when and the tap does nothing.
 */
class ActionClickListener(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : View.OnClickListener {

    /**
     * Builds kind 2, putting dialog, editText and onConfirm into first, second and third in the
     * order branch 2 casts them.
     */
    constructor(editText: EditText, dialog: androidx.appcompat.app.AlertDialog, onConfirm: (Any?) -> Any?) :
        this(dialog, editText, onConfirm, 2)

    /**
     * Builds kind 0, putting the activity into third, where branch 0 reads it.
     */
    constructor(dialog: androidx.appcompat.app.AlertDialog, levelId: Int?, response: VipCenterResponseDto, activity: VipCenterActivity) :
        this(dialog, levelId, activity, 0)

    override fun onClick(p0: View?) {
        when (kind) {
            // Dismisses the dialog first. The refresh runs only if the fragment still has a
            // context, its view lifecycle owner is live and a user id is present; if any of these
            // is missing, the refresh is silently skipped.
            21 -> {
                (first as androidx.appcompat.app.AlertDialog).dismiss()
                val fragment = second as ChatListFragment
                val context = fragment.context
                if (context != null) {
                    val owner = fragment.viewLifecycleOwnerLiveData.value
                    if (owner != null) {
                        val userId = UserSession.currentUserId(context)
                        if (userId != null) {
                            // The coroutine is tied to the view lifecycle, so it is cancelled when
                            // the fragment's view is destroyed.
                            val scope = owner.lifecycleScope
                            val conversation = third as C2CConversationSummaryDto
                            scope.launch { ConversationListRefresher.refresh(userId, context, conversation, fragment) }
                        }
                    }
                }
            }
            0 -> {
                (first as androidx.appcompat.app.AlertDialog).dismiss()
                val levelId = second as Int
                // A non-positive id means no selection: the dialog still closes, but the view
                // model is left untouched.
                if (levelId > 0) {
                    (third as VipCenterActivity).viewModel.setSelectedLevel(levelId)
                }
            }
            2 -> {
                // Blank, non-numeric or out-of-range text gives null. For example, " 12 " trims to
                // 12 and confirms, while "0" or "-3" leave the dialog open so the user can correct
                // the entry.
                val value = (second as EditText).text?.toString()?.trim()?.toIntOrNull()
                if (value != null && value > 0) {
                    (first as androidx.appcompat.app.AlertDialog).dismiss()
                    (third as (Any?) -> Any?).invoke(value)
                }
            }
            3 -> {
                // The first and second slots are suppliers, so the room and viewer ids are read at
                // click time, not when the listener was built.
                val roomId = (first as () -> Int)()
                val viewerUserId = (second as () -> Int)()
                val fragment = AudienceListFragment()
                val bundle = Bundle()
                bundle.putInt("room_id", roomId)
                bundle.putInt("viewer_user_id", viewerUserId)
                fragment.arguments = bundle
                DialogShowHelper.show(fragment, third as FragmentManager, "VoiceAudienceListBottomSheet")
            }
            4 -> {
                // Opens the archive detail for the tapped period, passing its id and the optional
                // title from third. The launch is dropped if it falls inside the throttle window.
                val period = second as ArchivePeriod
                val activity = first as DordeMexArchiveActivity
                val intent = Intent(activity, DordeMexArchiveDetailActivity::class.java)
                    .putExtra("period_id", period.id).putExtra("title", third as String?)
                startThrottled(activity, intent)
            }
            // Same destination as kind 7, but the period id comes from a DordeMexBrokerPeriod
            // instead of a Last.
            8 -> {
                val period = second as DordeMexBrokerPeriod
                val activity = first as DordeMexBrokerEarningsActivity
                val intent = Intent(activity, DordeMexBrokerPeriodActivity::class.java).putExtra("period_id", period.periodId)
                    .putExtra("title", third as String?)
                startThrottled(activity, intent)
            }
            9 -> {
                val rangeInput = first as FilterHeaderViews
                // Nothing happens unless the header allows filtering.
                if (rangeInput.canFilter()) {
                    val range = rangeInput.currentPeriod()
                    val label = PeriodFormatter.formatRange(range, rangeInput.activity)
                    val onApply = third as (Any?) -> Unit
                    // Wraps onApply in ActionFunction1 with selector 12 before handing it to the
                    // sheet as onRangeSelected.
                    val callback = ActionFunction1(onApply, 12)
                    val fragmentManager = second as FragmentManager
                    // The tag check stops a second tap from stacking another filter sheet while
                    // one is already added.
                    if (fragmentManager.findFragmentByTag("family_log_filter") == null) {
                        val rangeFragment = RangeFragment()
                        val bundle = Bundle()
                        // Encodes the current range for the sheet. An AllTimeRange becomes ALL, a
                        // PresetRange becomes its kind's enum name, and a CustomRange becomes
                        // CUSTOM plus the formatted label added below. Any other subtype throws.
                        val appliedKey = when (range) {
                            is AllTimeRange -> "ALL"
                            is PresetRange -> range.kind.name
                            is CustomRange -> "CUSTOM"
                            else -> throw NoWhenBranchMatchedException()
                        }
                        bundle.putString("applied_key", appliedKey)
                        if (range is CustomRange) {
                            bundle.putString("custom_label", label)
                        }
                        rangeFragment.arguments = bundle
                        rangeFragment.onRangeSelected = callback
                        rangeFragment.show(fragmentManager, "family_log_filter")
                    }
                }
            }
            // Opens the broker's member list with the broker id and the display name from third,
            // throttled like the other launches.
            10 -> {
                val broker = (second as DordeMexBrokerDetailUi).broker
                val activity = first as DordeMexBrokerDetailActivity
                val name = third as String?
                val intent = Intent(activity, DordeMexMembersOfBrokerActivity::class.java)
                    .putExtra("broker_id", broker.id).putExtra("name", name)
                startThrottled(activity, intent)
            }
            // The selection is stored before the options from third are re-rendered, so both the
            // rendering and the send-enabled check see the new amount.
            11 -> {
                val amount = (second as ValnoToAmountOptionDto).diamonds_amount
                val dialog = first as ValnoToSendDialog
                dialog.selectedAmount = amount
                dialog.renderAmounts(third as List<ValnoToAmountOptionDto>)
                dialog.refreshSendEnabled()
            }
            12 -> {
                val editText = first as EditText
                // Currently showing the password in plain text?
                val visible = (editText.inputType and InputType.TYPE_MASK_VARIATION) ==
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                // The cursor is saved before the inputType change and restored afterwards, clamped
                // to 0..length so it stays valid.
                val selectionEnd = editText.selectionEnd
                // Flips between the hidden and visible password variations, always keeping
                // TYPE_CLASS_TEXT so the field stays a text field.
                editText.inputType = (
                    if (visible) InputType.TYPE_TEXT_VARIATION_PASSWORD
                    else InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    ) or InputType.TYPE_CLASS_TEXT
                // Resets the typeface so both states render in the same default face.
                editText.typeface = Typeface.DEFAULT
                editText.setSelection(selectionEnd.coerceIn(0, editText.length()))
                val toggle = second as ImageView
                // The icon and its accessibility description are chosen from the state before the
                // flip, so they describe the action the next tap will take.
                toggle.setImageResource(if (visible) 2131232250 else 2131232251)
                toggle.contentDescription =
                    (third as DordeMexPortalPasswordActivity).getString(if (visible) 2131888152 else 2131888144)
            }
            // Closes the popup first. The subtitle is relabeled only when setAppLanguage reports a
            // change, and the label is read back from LocaleUtil rather than taken from third.
            13 -> {
                (first as PopupWindow).dismiss()
                val activity = second as LoginActivity
                if (LocaleUtil.setAppLanguage(activity, third as AppLanguage)) {
                    val binding: ActivityLoginBinding = activity.binding
                    (binding.tvSubtitle as TextView).text = LocaleUtil.getAppLanguage(activity).label
                }
            }
            // The onboarding's region label: the region sheet for it and the country label.
            14 -> {
                (first as CompleteProfileActivity).openRegionPicker(second as TextView, third as TextView)
            }
            15 -> {
                (first as PopupWindow).dismiss()
                val context = second as Context
                // If the clipboard service is unavailable, the copy is skipped, but the
                // confirmation toast is still shown.
                val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                manager?.setPrimaryClip(ClipData.newPlainText("message", third as String?))
                Toast.makeText(context, context.getString(2131886696), Toast.LENGTH_SHORT).show()
            }
            18 -> {
                // The shared flag in first gates the action. When it is false, the tap is ignored
                // and the sheet stays open; when it is true, the sheet closes before the callback
                // runs.
                if ((first as Ref.BooleanRef).element) {
                    (second as com.google.android.material.bottomsheet.BottomSheetDialog).dismiss()
                    (third as () -> Unit)()
                }
            }
            23 -> {
                val item = second as GreetingItem
                // The predicate in first decides whether the tap was accepted. Only then does the
                // avatar pop: it snaps to 88% size and overshoots back to full size over 260 ms.
                if ((first as (GreetingItem) -> Boolean)(item)) {
                    val avatar = (third as GreetingViewHolder).avatar
                    // Cancelling any running animation first lets rapid taps restart the pop from
                    // 0.88 instead of stacking animations.
                    avatar.animate().cancel()
                    avatar.scaleX = 0.88f
                    avatar.scaleY = 0.88f
                    avatar.animate().scaleX(1.0f).scaleY(1.0f).setDuration(260L)
                        .setInterpolator(OvershootInterpolator(3.0f)).start()
                }
            }
            24 -> {
                val editText = first as EditText
                // Unlike kind 12, this toggles visibility through transformationMethod and leaves
                // inputType alone, then moves the cursor to the end of the text.
                val hidden = editText.transformationMethod is PasswordTransformationMethod
                editText.transformationMethod = if (hidden) HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
                editText.setSelection(editText.text?.length ?: 0)
                val toggle = second as ImageView
                // The icon and description come from the state before the toggle.
                toggle.setImageResource(if (hidden) 2131231985 else 2131231986)
                toggle.contentDescription = (third as PasswordActivity).getString(if (hidden) 2131888698 else 2131888707)
            }
            25 -> {
                // A null handler makes the tap a no-op. Otherwise the handler receives the seat id
                // and the holder's avatar frame view.
                val handler = first as SeatGameEventHandler?
                handler?.invoke((second as SeatInfoDto).seat_id, (third as GameViewHolder).avatarFrame)
            }

            7 -> {
                val periodId = (second as Last).periodId
                val activity = first as DordeMexBrokerEarningsActivity
                val intent = Intent(activity, DordeMexBrokerPeriodActivity::class.java).putExtra("period_id", periodId)
                    .putExtra("title", third as String?)
                startThrottled(activity, intent)
            }
        }
    }

    // Ignores repeated taps that arrive within 600 ms of the last accepted one.
    private fun startThrottled(activity: Activity, intent: Intent) {
        val now = SystemClock.elapsedRealtime()
        // For example, if the last accepted tap was at 10000 ms, a tap at 10400 is dropped, while
        // one at 10600 launches and becomes the new reference. elapsedRealtime is monotonic, so
        // wall-clock changes do not affect the window.
        if (now - ClickThrottle.lastClickTime >= 600L) {
            // Only accepted launches update the stored time, so dropped taps do not extend the
            // window.
            ClickThrottle.lastClickTime = now
            activity.startActivity(intent)
        }
    }
}
