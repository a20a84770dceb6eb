/*
 * Runs ObserveActivityStateCoroutine while the activity is at least STARTED. repeatOnLifecycle
 * cancels it on stop and launches a fresh one on the next start, and it returns only once the
 * activity is destroyed.
 */
package app.caldelia

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.caldelia.ui.CaldeLiaActivity
import kotlinx.coroutines.CoroutineScope

class StartedActivityCoroutine(
    private val activity: CaldeLiaActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val state = Lifecycle.State.STARTED
        val coroutine = ObserveActivityStateCoroutine(activity)
        activity.repeatOnLifecycle(state, coroutine)
    }
}
