package app.vip.center

import com.google.android.material.snackbar.Snackbar
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.analytics.AppsFlyerManager
import app.cache2.SvgaCache
import app.core.refresh.BaseActivity
import app.login.LoginRequest
import app.login.LoginResult
import app.login.LoginViewModel
import app.onboarding.AnalyticsCategory
import app.onboarding.OnboardingLog
import app.permission.PermissionRequest
import app.profile.relations.ProfileRelationUserModel
import app.region.AppRegion
import app.search.SearchUserModel
import app.session2.UserSession2
import app.task.CpHeartsTask
import app.text.NicknameFormatter
import app.ui.binding.ButtonRowBinding
import app.ui.binding.ItemRowBinding
import app.ui.dialog.LantaRenGiftSender
import app.voice.room.SeatApplyClickListener
import app.voice.room.LantaRenEntry
import app.voice.room3.LantaRenDeps
import app.lantaren.chat.LantaRenChatUserTap
import app.withdraw.CodeSubmitMode
import app.withdraw.PinResetFragment
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.core.network.model.RewardInboxItemDto
import com.solvifen.app.core.network.model.VipPackageItemDto
import com.solvifen.app.core.network.model.WithdrawPinResetCodeDto
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity
import com.solvifen.app.feature.vip.ui.VipCenterActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import androidx.activity.result.ActivityResultLauncher
import java.io.File
import java.text.NumberFormat
import java.util.Locale

/**
 * The roles of another version that shared [SwitchFunction]'s kinds (5, 0): callbacks of screens
 * and models that no file of this tree holds. No file constructs SwitchFunction with these kinds.
 * Kept out of the build, under its own name so the two never meet.
 */
class SwitchFunction2(val kind: Int, val target: Any?, val extra: Any?, val value: Any?) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when(kind){
            5->{
                p1 as Int
                val fragment = target as PinResetFragment
                val context=fragment.requireContext()
                val dto = extra as WithdrawPinResetCodeDto
                // The account is wrapped in Unicode first-strong-isolate marks, so its direction
                // does not reorder the surrounding text in right-to-left languages.
                val accountLabel = (value as String?)?.trim()?.takeIf { it.isNotEmpty() }?.let { "\u2066$it\u2069" }
                val channelName = dto.channel
                fragment.codeSentMessage = if (!channelName.isNullOrBlank()) {
                    // Channel names are compared case-insensitively after trimming. Any channel
                    // other than whatsapp or telegram is labelled as SMS.
                    val channelLabel = when (channelName.trim().lowercase(Locale.US)) {
                        "whatsapp" -> context.getString(R.string.forget_pin_channel_whatsapp)
                        "telegram" -> context.getString(R.string.forget_pin_channel_telegram)
                        else -> context.getString(R.string.forget_pin_channel_sms)
                    }
                    if (accountLabel != null) {
                        context.getString(R.string.forget_pin_code_sent_channel_account, channelLabel, accountLabel)
                    } else {
                        context.getString(R.string.forget_pin_code_sent_channel, channelLabel)
                    }
                } else {
                    // Negative country codes count as none.
                    val effective = if (p1 >= 0) p1 else 0
                    if (effective == 0) {
                        if (accountLabel != null) {
                            context.getString(R.string.forget_pin_code_sent_account, accountLabel)
                        } else {
                            context.getString(R.string.forget_pin_code_sent)
                        }
                    } else {
                        val code = AppsFlyerManager.formatCode(effective)
                        if (accountLabel != null) {
                            context.getString(R.string.forget_pin_code_sent_account_with_country, accountLabel, code)
                        } else {
                            context.getString(R.string.forget_pin_code_sent_with_country, code)
                        }
                    }
                }
                // The hint is updated only in code mode, but the message is always stored on the
                // fragment for later use.
                if (fragment.submitMode == CodeSubmitMode.CODE) {
                    fragment.binding?.codeHint?.text = fragment.codeSentMessage
                }
                Unit
            }
            2->{
                p1 as AppRegion
                val activity = target as CompleteProfileActivity
                // Picking the region that is already selected does nothing: no log entry and no
                // redraw.
                if (activity.draft.regionPicked) {
                    val current = activity.selectedRegion()
                    if (current != null && p1.id == current.id) {
                        return Unit
                    }
                }
                OnboardingLog.buildLogMessage(
                    AnalyticsCategory.UI,
                    "region.picker.selected",
                    mapOf("region" to p1.code),
                )
                // The draft is replaced by a copy rather than mutated, and the labels are bound
                // only after the new draft is set.
                activity.draft = activity.draft.copy(
                    regionGroupId = p1.id,
                )
                activity.bindRegionLabel(value as TextView)
                activity.bindCountryLabel(extra as TextView)
                Unit
            }
            // SwitchFunction's kind 0 (the VIP gift-to-friend success dialog); no file constructs it.
            0->{
                // Kind 0 expects target to be the activity, extra the package item and value a
                // string used as the first format argument.
                p1 as ProfileRelationUserModel
                val activity = target as VipCenterActivity
                val dialogView = ButtonRowBinding.inflate(LayoutInflater.from(activity))
                dialogView.title.setText(R.string.title_upgrade_success)

                val packageItem = extra as VipPackageItemDto
                val days = packageItem.days.toString()
                // The Locale.US integer format always groups digits with commas, whatever the
                // device locale.
                val diamonds = NumberFormat.getIntegerInstance(Locale.US)
                    .format(packageItem.diamonds)
                dialogView.message.text = activity.getString(
                    R.string.msg_up_get_welvet_privilege,
                    value as String,
                    days,
                    p1.nickName,
                    diamonds
                )

                val dialog = activity.createPrivilegeDialog(dialogView.root)
                dialogView.negative.setOnClickListener(VipDialogDismissListener(dialog, 2))
                dialogView.positive.setOnClickListener(ActionClickListener(dialog, activity, p1))
                dialog.show()
                Unit
            }
            else -> Unit
        }
    }
}
