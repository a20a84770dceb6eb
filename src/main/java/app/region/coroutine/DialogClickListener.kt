/*
 * One dialog button handler serving several screens: the action code fixed at construction decides
 * which activity the target is cast to and what a click does. Action 0 starts a guarded region
 * submit, 1 passes to SpecialIdActivity's confirm, 4 closes the create-family screen, and any
 * other code cancels a recharge and closes that screen.
 */
package app.region.coroutine

import android.content.DialogInterface
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.family.ui.CreateFamilyActivity
import com.solvifen.app.feature.profile.region.RegionActivity
import com.solvifen.app.feature.profile.specialid.SpecialIdActivity
import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity
import kotlinx.coroutines.launch
import app.voice.room.LoadTabCoroutine

/** Actions 3 and 5 of another version, which nothing builds, stand in DialogClickListener2 (kept out). */
class DialogClickListener(
    private val target: Any,
    private val action: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                // A target of the wrong type for its action makes this cast throw.
                val activity = target as RegionActivity
                val block = LoadTabCoroutine(activity, 2)
                // The submitting flag blocks a second submit while one runs; it is set and the
                // view updated before the coroutine starts.
                if (!activity.submitting) {
                    activity.submitting = true
                    activity.updateTargetView()
                    activity.lifecycleScope.launch {
                        activity.runSubmit(block, 2131889052)
                    }
                }
            }

            1 -> {
                val activity = target as SpecialIdActivity
                activity.onConfirmClicked()
            }

            4 -> {
                val activity = target as CreateFamilyActivity
                dialog.dismiss()
                activity.finish()
            }

            else -> {
                val activity = target as RechargeWebViewActivity
                // Sets the cancel result only if no result was marked delivered, so it is set at
                // most once here; finish runs either way.
                if (!activity.resultDelivered) {
                    activity.resultDelivered = true
                    activity.setResult(0, Intent().putExtra("recharge.outcome", "recharge.cancelled"))
                }
                activity.finish()
            }
        }
    }
}
