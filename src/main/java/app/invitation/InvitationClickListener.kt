/*
 * Turns taps on the invitation screen into actions chosen by the integer code given at
 * construction: closing the activity, copying the link or code, switching tabs, opening the rules
 * sheet, or sharing.
 */
package app.invitation

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import com.solvifen.app.R
import ui.sheet.DialogShowHelper
import com.solvifen.app.feature.invitation.ui.InvitationActivity

class InvitationClickListener(private val activity: InvitationActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any code other than 0 to 5 shares: it stops if no invite code is loaded, and when there
        // is no link it builds one from the code.
        when (action) {
            0 -> { activity.finish() }
            2 -> { activity.copyToClipboard(R.string.invitation_copy_link, activity.inviteLink) }
            3 -> { activity.copyToClipboard(R.string.invitation_copy_code, activity.inviteCode) }
            4 -> { activity.viewModel.selectTab(InvitationTab.FRIENDS) }
            5 -> { activity.viewModel.selectTab(InvitationTab.EARNINGS) }
            // Does nothing until the summary has rules, after the fragment manager has saved its
            // state, or while a sheet with this tag already exists; the bundle keys must match the
            // ones InvitationHelpSheet reads back.
            1 -> { val rules = activity.viewModel.state.value.summary?.rules ?: return; val fm = activity.supportFragmentManager; if (fm.isStateSaved || fm.findFragmentByTag("InvitationHelpSheet") != null) return; DialogShowHelper.show(InvitationHelpSheet().also { it.arguments = bundleOf("first" to rules.first_recharge_bonus_diamonds, "percent" to rules.recharge_reward_percent, "cap" to rules.monthly_cap_diamonds, "window_days" to rules.bind_window_days, "same_device" to rules.block_same_device, "agency" to rules.exclude_recharge_agencies) }, fm, "InvitationHelpSheet") }
            else -> { val code = activity.inviteCode ?: return; val link = activity.inviteLink ?: "https://link.sample.example/invite/$code"; val intent = Intent(Intent.ACTION_SEND).apply { type = "text/plain"; putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.invitation_share_text, link, code)) }; activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.invitation_share))) }
        }
    }
}
