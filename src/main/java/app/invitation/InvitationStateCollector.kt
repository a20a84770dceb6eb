/*
 * Passes every state the view model emits to an EarningsCallback bound to the activity, and
 * suspends while collecting.
 */
package app.invitation

import app.agency.archive.EarningsCallback
import com.solvifen.app.feature.invitation.ui.InvitationActivity

class InvitationStateCollector(private val activity: InvitationActivity) { suspend fun collectState() { activity.viewModel.state.collect(EarningsCallback(activity, 19)) } }
