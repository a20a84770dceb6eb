package app.region.coroutine

import android.content.DialogInterface
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity
import app.voice.room.VoiceCategoryDialog
import app.withdraw.CodeSubmitMode
import app.withdraw.PinResetFragment

/**
 * The actions of another version that shared [DialogClickListener]'s (target, action) form: 3 (the rewards center
 * opens the create-room sheet, `VoiceCategoryDialog`, which stands nowhere) and 5 (the PIN reset fragment's resend,
 * `CodeSubmitMode`, which stands nowhere). No file constructs DialogClickListener with these actions. Kept out of the
 * build, under its own name so the two never meet.
 */
class DialogClickListener2(
    private val target: Any,
    private val action: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            3 -> {
                val activity = target as RewardsCenterActivity
                val fm = activity.supportFragmentManager
                // The tag check prevents stacking duplicate bottom sheets.
                if (fm.findFragmentByTag("CreateLantaRenBottomSheet") == null) {
                    VoiceCategoryDialog().show(fm, "CreateLantaRenBottomSheet")
                }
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

        }
    }
}
