/*
 * Suspends while passing each toastFlow item to an InviteRenderCollector of kind 2.
 */
package dordemex.invite

import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity

suspend fun DordeMexInviteActivity.collectInvites() {
    viewModel.toastFlow.collect(
        InviteRenderCollector(this, 2)
    )
}
