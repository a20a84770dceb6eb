/*
 * Waits for the given job to complete, then calls finishRefresh on the activity's pull-refresh
 * view when present.
 */
package app.invitation

import com.solvifen.app.feature.invitation.ui.InvitationActivity
import kotlinx.coroutines.Job

class InvitationPullRefresher(private val owner: Job, private val activity: InvitationActivity) { suspend fun refreshAfterJob() { owner.join(); activity.pullRefresh?.finishRefresh() } }
