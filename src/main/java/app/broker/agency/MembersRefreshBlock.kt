/*
 * Passes each view model event to a ToastAction of kind 2, bound to the activity's status bar
 * controller; it returns only on cancellation.
 */
package app.broker.agency

import app.agency.archive.ToastAction
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity

internal suspend fun MembersRefreshBlock(activity: DordeMexBrokerMembersActivity): Nothing {
    val viewModel = activity.viewModel
    val statusBarController = activity.statusBarController
    val action = ToastAction(statusBarController, 2)
    viewModel.events.collect(action)
}
