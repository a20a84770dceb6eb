/*
 * Suspends while passing each earnings state to the activity as rendered visibility.
 */
package app.dordemex

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMemberProgressActivity

internal class ProgressStartedLauncher(
    private val activity: DordeMexMemberProgressActivity,
) {
    suspend fun launch() {
        // Collection runs only while the activity is started and starts again each time it returns
        // to that state.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            activity.viewModel.earnings.flow.collect { state -> activity.emitVisibility(state.render()) }
        }
    }
}
