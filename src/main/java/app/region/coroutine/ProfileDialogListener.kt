/*
 * Button handler that carries a payload from the dialog's caller: action 0 submits a change to the
 * given region on RegionActivity, and any other action updates a family member's role and reloads.
 * Owner and payload are cast by action, so both must match the action chosen.
 */
package app.region.coroutine

import android.content.DialogInterface
import app.family.ui.FamilyMemberModel
import app.family.ui.updateMemberRoleAndReload
import app.region.AppRegion
import app.region.change.RegionChangeSubmitter
import com.solvifen.app.feature.family.ui.FamilyMembersActivity
import com.solvifen.app.feature.profile.region.RegionActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.core.refresh.BaseActivity

class ProfileDialogListener(
    private val owner: BaseActivity,
    private val payload: Any?,
    private val action: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                val activity = owner as RegionActivity
                val region = payload as AppRegion
                val v = activity.binding
                // Takes the phone text trimmed; null text gives an empty string.
                val phone = v.inputField.text?.toString()?.let { it.trim() }.orEmpty()
                val block = RegionChangeSubmitter(activity, region, phone)
                // Same guard as other submits: while submitting is true, further clicks do
                // nothing.
                if (!activity.submitting) {
                    activity.submitting = true
                    activity.updateTargetView()
                    activity.lifecycleScope.launch {
                        activity.runSubmit(block, 2131889062)
                    }
                }
            }

            else -> {
                val activity = owner as FamilyMembersActivity
                val member = payload as FamilyMemberModel
                // The dialog closes first; the update runs in the activity's lifecycle scope, so
                // it is cancelled if the activity is destroyed.
                dialog.dismiss()
                activity.lifecycleScope.launch { activity.updateMemberRoleAndReload(member) }
            }
        }
    }
}
