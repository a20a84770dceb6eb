/*
 * Waits eight seconds and, if the room UI has still not been revealed and the screen is neither
 * finishing nor destroyed, hides the progress overlay, shows the host label through the controller
 * and may show a short network-error toast.
 */
package app.voice.room3

import android.widget.Toast
import androidx.lifecycle.Lifecycle
import app.ui.loading.LoadingOverlayHelper
import app.voice.room.LantaRenEntry
import com.solvifen.app.R
import kotlinx.coroutines.delay

suspend fun connectionTimeoutToast(controller: InitialRevealController) {
    delay(8000L)
    val deps = controller.deps
    if (!(deps.initialUiRevealedProvider() as Boolean) && !(deps.isFinishing() as Boolean) && !(deps.isDestroyed() as Boolean)) {
        try {
            // A failure to hide the overlay is ignored so the label update still runs.
            LoadingOverlayHelper.hideLoading(deps.progressOverlayViewProvider.activity.progressOverlayView)
        } catch (e: Exception) {
        }
        // Setting this to true makes updateLabelVisibility show the host label, the same result
        // revealUi gives.
        controller.loaderShown = true
        controller.updateLabelVisibility()
        if (!(deps.shouldSuppressTransientNetworkToasts() as Boolean)) {
            val message = deps.getString(R.string.error_network) as CharSequence
            // Skip the toast while the screen is not resumed.
            val owner = LantaRenEntry.findLifecycleOwner(deps.context)
            // A null owner does not block the toast; only a known owner below RESUMED does.
            if (owner != null && !owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
            Toast.makeText(
                deps.context,
                message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
