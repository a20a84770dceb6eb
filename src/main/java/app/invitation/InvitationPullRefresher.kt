package app.invitation

import com.solvifen.app.feature.invitation.ui.InvitationActivity
import he.t0_2

/**
 * Calls A on the owner before refreshing, so the refresh runs only after that call returns.
 */
class InvitationPullRefresher(private val owner: t0_2, private val activity: InvitationActivity) { suspend fun refreshAfterJob() { owner.A(); activity.pullRefresh.refresh() } }
