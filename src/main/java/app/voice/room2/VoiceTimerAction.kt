/*
 * Supplies the timer dialog's disable and help callbacks, chosen by kind.
 */
package app.voice.room2

import android.widget.Toast
import app.ui.picker.DialogMode
import com.solvifen.app.R

/**
 * Zero-arg callbacks of [VoiceTimerDialog]. [kind] selects which.
 */
class VoiceTimerAction(private val owner: VoiceTimerDialog, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // Dismisses first, so the dialog closes even when no prompt follows.
                owner.dismiss()
                val vm = owner.getViewModel()
                // The prompt appears only when a controller exists and is ready, and its callback
                // sends the cancel-end message.
                if (vm != null && vm.isReady()) vm.showDialog(DialogMode.DISABLE_MODE) {
                    val c = vm
                    c.battleSockets.sendCancelEnd()
                }
            }
            else -> {
                // Any other kind shows a toast, skipped when the fragment has no context.
                val c = owner
                val msg = c.getString(R.string.suguru_text_6f512648)
                c.context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
            }
        }
    }
}
