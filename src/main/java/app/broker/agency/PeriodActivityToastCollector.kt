/*
 * Passes each archiveFlow value to a ToastAction of kind 3 on the status bar controller; it
 * suspends until cancelled.
 */
package app.broker.agency

import app.agency.archive.ToastAction
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerPeriodActivity

suspend fun collectPeriodToasts(activity: DordeMexBrokerPeriodActivity): Nothing =
    activity.viewModel.archiveFlow.collect(ToastAction(activity.statusBarController, 3))
