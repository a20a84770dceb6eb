package app.dordemex

import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity

// Renders every state the members view model emits.
internal class LoadMembersCoroutine(
    private val activity: DordeMexMembersActivity,
) {
    /**
     * Suspends while collecting and ends only when its coroutine is cancelled.
     */
    suspend fun run() {
        activity.viewModel.stateFlow
            .collect { s -> activity.render(s) }
    }
}
