package app.dordemex

import agency.ConnectivityState
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity

// Shows the view model's events through the activity's status banner.
internal class ShowToastCoroutine(
    private val activity: DordeMexMembersActivity,
) {
    suspend fun run() {
        // The banner is read once, before collecting starts.
        val statusBarController = activity.statusBarController
        activity.viewModel.eventFlow
            .collect { event -> statusBarController?.showError(event as ConnectivityState) }
    }
}
