/*
 * Runs observeState each time the view reaches STARTED and cancels it when the view drops below.
 */
package app.caldelia

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend inline fun LookFragment.StateCollector() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        observeState(this@StateCollector)
    }
}
