package app.vip.center

import android.app.Activity
import android.app.Application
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
import androidx.lifecycle.viewModelScope
import app.agency.archive.ArchivePeriod
import app.broker.agency.BrokerPeriod
import app.broker.agency.LastPeriodUi
import app.broker.agency.DordeMexBrokerUi
import app.chat2.ChatListFragment
import app.chat.ConversationActionTask
import app.chat.input.ChatInputPanel
import app.chat.settings.ChatSettingOption
import databinding.ActivityLoginBinding
import app.discover.EffectItem
import app.discover.EffectViewHolder
import app.earnings.EarningsHeaderBinding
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
import app.logtable.RangeInput
import app.logtable.RangeLabels
import app.valnoto.ValnoToSendDialog
import app.dordemex.brokers.DordeMexBrokerDetailUi
import app.payment.PaymentOption
import app.room.manage.ManageActionTask
import app.room.manage.ManageListFragment
import app.room.model.ListEntry
import app.session2.UserSession2 as UserSession
import app.settings.toggle.ToggleOption
import app.settings.toggle.ToggleRow
import app.tabs.ListTab
import app.tabs.TabbedListFragment
import app.click.ClickThrottle
import app.util.PeriodLabels
import app.util.keyboard.KeyboardUtils
import ui.sheet.DialogShowHelper
import app.voice.room.AudienceListFragment
import app.voice.room.ActionFunction1
import app.voice.room.NumberInputCallback
import app.voice.room.SwitchBinder
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import com.solvifen.app.core.network.model.ValnoToAmountOptionDto
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.core.network.model.VipCenterResponseDto
import com.solvifen.app.feature.auth.LoginActivity
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexEarningsActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerPeriodActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokerDetailActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity
import com.solvifen.app.feature.settings.ui.PasswordActivity
import com.solvifen.app.feature.vip.ui.VipCenterActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * The roles of another version that shared [ActionClickListener]'s kinds (1 with its PaymentOption constructor, 5, 16, 17, 19, 20, 21, 22, and the else arm, a room manage list's action over `ManageListFragment`/`ListEntry`, which stand nowhere): clicks of
 * screens and holders that no file of this tree holds. No file constructs ActionClickListener with
 * these kinds (6, the broker earnings screen's last-period card, only the kept-out EarningsCallback2). Kept
 * out of the build, under its own name so the two never meet.
 */
class ActionClickListener2(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(p0: View?) {
        when (kind) {
            5 -> {
                val period = second as ArchivePeriod
                // The title is taken from the header text as currently displayed.
                val title = ((third as EarningsHeaderBinding).periodTitle as TextView).text.toString()
                val activity = first as DordeMexEarningsActivity
                val intent = Intent(activity, DordeMexArchiveDetailActivity::class.java)
                    .putExtra("period_id", period.id).putExtra("title", title)
                startThrottled(activity, intent)
            }
            16 -> {
                val drawable = (third as EffectViewHolder).preview.drawable
                val item = second as EffectItem
                (first as (EffectItem, Drawable?) -> Unit)(item, drawable)
            }
            17 -> {
                val option = first as ToggleOption
                // The option is flipped first so the row and the change callback both see the new
                // value.
                option.checked = !option.checked
                val checked = option.checked
                val binder = second as SwitchBinder
                SwitchBinder.bindChecked(third as ToggleRow, checked)
                binder.onChanged?.invoke()
            }
            19 -> {
                val editText = first as EditText
                val content = editText.text?.toString()?.trim() ?: ""
                // The text is cleared only when the send callback returns true, so a rejected
                // message stays in the field.
                if (content.isNotEmpty() && (second as (String) -> Boolean)(content)) {
                    editText.setText(null)
                    KeyboardUtils.hide(editText)
                    (third as ChatInputPanel).onSent()
                }
            }
            20 -> {
                val fragment = first as TabbedListFragment
                val tab = second as ListTab
                // Tapping the tab already selected does not reload.
                if (fragment.selectedTab != tab) {
                    fragment.selectedTab = tab
                    val group: ViewGroup = third as LinearLayout
                    val childCount = group.childCount
                    for (i in 0 until childCount) {
                        // Child views are matched to tabs by ordinal, so the layout's child order
                        // must follow the ListTab enum order.
                        group.getChildAt(i).isSelected = i == tab.ordinal
                    }
                    fragment.reload(true)
                }
            }
            21 -> {
                (first as androidx.appcompat.app.AlertDialog).dismiss()
                val fragment = second as ChatListFragment
                val context = fragment.context
                // The conversation action needs a context, a live view lifecycle and a logged-in
                // user; if any is missing the dialog closes and nothing else happens.
                if (context != null) {
                    val owner = fragment.viewLifecycleOwnerLiveData.value
                    if (owner != null) {
                        val userId = UserSession.currentUserId(context)
                        if (userId != null) {
                            val scope = owner.lifecycleScope
                            val conversation = third as C2CConversationSummaryDto
                            scope.launch(block = ConversationActionTask(userId, null, context, conversation, fragment))
                        }
                    }
                }
            }
            22 -> {
                (first as (ChatSettingOption) -> Unit)(second as ChatSettingOption)
                (third as com.google.android.material.bottomsheet.BottomSheetDialog).dismiss()
            }
            14 -> {
                (first as CompleteProfileActivity).openPicker(second as TextView, third as TextView)
            }

            6 -> {
                val period = second as BrokerPeriod
                val periodId = period.id
                val periodType = (third as DordeMexBrokerUi).periodType
                val activity = first as DordeMexBrokerActivity
                val title = PeriodLabels.title(activity, periodType, period.periodKey)
                val intent = Intent(activity, DordeMexBrokerPeriodActivity::class.java).putExtra("period_id", periodId)
                    .putExtra("title", title)
                startThrottled(activity, intent)
            }

            // ActionClickListener's kind 1 (the VIP center's payment option, of another view model).
            1 -> {
                (first as androidx.appcompat.app.AlertDialog).dismiss()
                val viewModel = (third as VipCenterActivity).viewModel
                val option = second as PaymentOption
                val selection = PaymentSelection(option.id, option.type, option.label)
                val state = viewModel.state.value
                // Ignores the tap while a purchase is already running or before the screen has
                // loaded, so one option cannot start two purchases.
                if (state is VipCenterLoaded && !viewModel.purchasing) {
                    // Without a level matching the selected id there is nothing to buy and the tap
                    // does nothing further.
                    val level = state.data.levels.firstOrNull { it.id == state.selectedLevelId } ?: return
                    val packageId = level.default_package?.id ?: 0
                    val application = viewModel.getApplication<Application>()
                    // A missing default package maps to id 0, which shows a toast instead of
                    // starting a purchase.
                    if (packageId <= 0) {
                        viewModel.messages.o(VipToast(application.getString(2131889738)))
                        return
                    }
                    viewModel.viewModelScope.launch(
                        block = PurchaseVipPackageTask(viewModel, state, packageId, selection, level, application, null)
                    )
                }
            }
            else -> {
                (first as androidx.appcompat.app.AlertDialog).dismiss()
                // Kind values outside 0 to 25 all fall here and must carry a dialog, a
                // ManageListFragment and a ListEntry.
                val fragment = second as ManageListFragment
                val scope = fragment.viewLifecycleOwner.lifecycleScope
                val entry = third as ListEntry
                scope.launch(block = ManageActionTask(fragment, entry, null))
            }
        }
    }
}
