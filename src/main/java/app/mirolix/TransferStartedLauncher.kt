/*
 * Runs a TransferStateCollector each time the activity reaches STARTED; repeatOnLifecycle cancels
 * it below STARTED and suspends until destruction.
 */
package app.mirolix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.host.ui.MiroLixTransferActivity

class TransferStartedLauncher(
    private val activity: MiroLixTransferActivity,
) {
    suspend fun run() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            TransferStateCollector(activity).run()
        }
    }
}
