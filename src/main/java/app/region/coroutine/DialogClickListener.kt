package app.region.coroutine

import android.content.DialogInterface
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.family.ui.CreateFamilyActivity
import com.solvifen.app.feature.profile.region.RegionActivity
import com.solvifen.app.feature.profile.specialid.SpecialIdActivity
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity
import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity
import kotlinx.coroutines.launch
import app.voice.room.LoadTabCoroutine
import app.voice.room.VoiceCategoryDialog
import app.withdraw.CodeSubmitMode
import app.withdraw.PinResetFragment

class DialogClickListener(
    private val target: Any,
    private val action: Int,
) : DialogInterface.OnClickListener {

    /**
     * Each action casts target to a different type; a mismatched pairing throws
     * ClassCastException.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                val activity = target as RegionActivity
                val block = LoadTabCoroutine(activity, 2)
                // The submitting flag guards against double submission from repeated clicks.
                if (!activity.submitting) {
                    activity.submitting = true
                    activity.updateTargetView()
                    activity.lifecycleScope.launch {
                        // The integer is passed to runSubmit alongside the block.
                        activity.runSubmit(block, 2131889052)
                    }
                }
            }

            1 -> {
                val activity = target as SpecialIdActivity
                activity.onConfirmClicked()
            }

            3 -> {
                val activity = target as RewardsCenterActivity
                val fm = activity.supportFragmentManager
                // The tag check prevents stacking duplicate bottom sheets.
                if (fm.findFragmentByTag("CreateLantaRenBottomSheet") == null) {
                    VoiceCategoryDialog().show(fm, "CreateLantaRenBottomSheet")
                }
            }

            4 -> {
                val activity = target as CreateFamilyActivity
                dialog.dismiss()
                activity.finish()
            }

            5 -> {
                val fragment = target as PinResetFragment
                // Ignored once the view binding is gone or a submit is already running.
                if (fragment.binding == null) return
                if (fragment.isSubmitting) return
                if (fragment.mode == CodeSubmitMode.CURRENT) {
                    fragment.applyMode(CodeSubmitMode.CURRENT)
                    fragment.codeRequested = true
                    fragment.requestCode()
                }
            }

            else -> {
                val activity = target as RechargeWebViewActivity
                // The cancelled result is set only once, so an earlier outcome is not overwritten.
                if (!activity.resultDelivered) {
                    activity.resultDelivered = true
                    activity.setResult(0, Intent().putExtra("recharge.outcome", "recharge.cancelled"))
                }
                activity.finish()
            }
        }
    }
}
