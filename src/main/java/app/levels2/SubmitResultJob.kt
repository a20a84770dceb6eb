/*
 * Shows the deferred's message in a long Snackbar if it is non-null and the screen state is a
 * success or still equals the given state, then finishes the refresh either way.
 */
package app.levels2

import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Deferred

internal class SubmitResultJob(
    private val deferred: Deferred<String?>,
    private val fragment: LevelsFragment,
    private val state: LevelUiState,
) {
    suspend fun invokeSuspend() {
        deferred.join()
        val result =
            if (deferred.isCancelled) null else deferred.await()
        val current = fragment.viewModel.levelsFlow.value
        if (result != null && (current is LevelsSuccessState || current == state)) {
            Snackbar.make(
                fragment.binding!!.frameContainer,
                result,
                Snackbar.LENGTH_LONG,
            ).show()
        }
        fragment.refreshHandle?.finishRefresh()
    }
}
