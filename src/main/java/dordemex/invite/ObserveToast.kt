/*
 * Suspends while feeding the view model's pages flow into a ToastAction bound to the status bar
 * controller.
 */
package dordemex.invite

import app.agency.archive.ToastAction
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInvitesActivity

internal suspend fun DordeMexInvitesActivity.observeToast() {
  viewModel.pages.collect(ToastAction(statusBarController, 5))
}
