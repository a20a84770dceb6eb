/*
 * Suspends while feeding the view model's state flow into an EarningsCallback bound to this
 * activity.
 */
package dordemex.invite

import app.agency.archive.EarningsCallback
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInvitesActivity

internal suspend fun DordeMexInvitesActivity.observeInvites() {
  viewModel.stateFlow.collect(EarningsCallback(this, 10))
}
