/*
 * Shows the view model's action events as short toasts while the activity is at least started.
 * Collection stops below STARTED and restarts on each return. Because the event flow does not
 * replay, events emitted while stopped are not shown later.
 */
package app.mirolix

import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.R
import com.solvifen.app.feature.host.ui.MiroLixActivity

internal suspend fun MiroLixActivity.collectWhileStarted() {
    // Suspends until the lifecycle is destroyed, cancelling the inner collect each time the
    // activity drops below STARTED.
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.events.collect { event ->
            showMiroLixEvent(event)
        }
    }
}

/** Shows one join/cancel result of the host center as a short message. */
internal fun MiroLixActivity.showMiroLixEvent(event: MiroLixActionResult) {
    // Three event kinds map to string resources; any other event returns early without a toast.
    val message = when (event) {
        MiroLixActionResult.JoinBlocked -> getString(R.string.user_is_owner_cannot_join)
        CancelPendingFailed -> getString(R.string.host_center_cancel_pending_failed)
        BooleanProvider -> getString(R.string.host_center_refresh_failed)
        else -> return
    }
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
