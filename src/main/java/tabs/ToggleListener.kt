package tabs

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * One deferred check of the home screen (the leaderboard and tracking consent checks), run on the
 * owner's lifecycle scope: request() runs it after a short wait, a newer request replacing a waiting
 * one, sync() runs it at once, and cancel() drops a waiting or running check (the screen pauses).
 */
class ToggleListener(private val owner: LifecycleOwner, private val action: () -> Unit) {
    private var job: Job? = null

    fun hasActiveJob(): Boolean = job?.isActive == true

    fun request() {
        job?.cancel()
        job = owner.lifecycleScope.launch {
            // Resume work (tab restore, dialogs the screen shows itself) settles first.
            delay(REQUEST_DELAY_MS)
            action()
        }
    }

    fun sync() {
        job?.cancel()
        job = owner.lifecycleScope.launch { action() }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }

    companion object {
        const val REQUEST_DELAY_MS = 500L
    }
}
