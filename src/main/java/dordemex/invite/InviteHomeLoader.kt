/*
 * Passes each value the view model's home state flow emits to the activity's renderHome, so the
 * home screen redraws on every update.
 */
package dordemex.invite

import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity

class InviteHomeLoader(private val activity: DordeMexInviteActivity) {
    suspend fun invokeSuspend() {
        activity.viewModel.homeStateFlow.collect { activity.renderHome(it) }
    }
}
