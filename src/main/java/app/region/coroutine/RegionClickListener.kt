package app.region.coroutine

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.region.RegionPickerDialog
import app.region.RegionUtils
import com.solvifen.app.feature.profile.region.RegionActivity

class RegionClickListener(
    private val activity: RegionActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The action code picks the role this listener plays for the view it is attached to.
        when (action) {
            0 -> {
                activity.finish()
                return
            }
            1 -> {
                activity.refresh()
                return
            }
            2 -> {
                // Zero stands for no current region, so no region is excluded beyond id 0.
                val currentId = activity.state?.region?.id ?: 0
                val available = RegionUtils.getRegions().filter { it.id != currentId }
                // The tag check stops a second picker opening on repeated taps.
                if (available.isNotEmpty() && activity.supportFragmentManager.findFragmentByTag("RegionPickerSheet") == null) {
                    val sheet = RegionPickerDialog().apply {
                        regions = available
                        selectedId = activity.targetRegion?.id ?: 0
                        titleRes = 2131889059
                        // The picked region becomes the target shown on the screen, and the
                        // sheet closes.
                        onSelected = { region ->
                            activity.targetRegion = region
                            activity.updateTargetView()
                            dismiss()
                        }
                    }
                    sheet.show(activity.supportFragmentManager, "RegionPickerSheet")
                }
            }
            3 -> {
                // Nothing happens until a target region has been chosen.
                activity.targetRegion?.let { region ->
                    activity.showDialog(
                        AlertDialog.Builder(activity)
                            .setMessage(activity.getString(2131889053, region.localizedName(activity)))
                            .setNegativeButton(2131886594, null)
                            .setPositiveButton(2131889063, ProfileDialogListener(activity, region, 0)),
                    )
                }
            }
            else -> {
                // Any unknown action code falls through to this confirmation dialog.
                activity.showDialog(
                    AlertDialog.Builder(activity)
                        .setMessage(2131889030)
                        .setNegativeButton(2131886594, null)
                        .setPositiveButton(2131889031, DialogClickListener(activity, 0)),
                )
            }
        }
    }
}
