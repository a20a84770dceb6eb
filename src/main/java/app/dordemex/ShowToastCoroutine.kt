package app.dordemex

import agency.ConnectivityState
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity

// Shows the view model's events through the activity's toast.
internal class ShowToastCoroutine(
    private val activity: DordeMexMembersActivity,
) {
    suspend fun run() {
        // The toast is read once, before collecting starts.
        val toast = activity.membersAdapter
        activity.viewModel.eventFlow
            .collect { event -> toast?.showError(event as ConnectivityState) }
    }
}
