/*
 * Passes each value the view model's search state flow emits to the activity's renderForm, so the
 * form redraws on every update.
 */
package dordemex.invite

import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity

class InviteEventLoader(private val activity: DordeMexInviteActivity) {
    suspend fun invokeSuspend() {
        activity.viewModel.searchStateFlow.collect { activity.renderForm(it) }
    }
}
