/*
 * Passes every state from the activity's view model to an EarningsCallback of kind 5; it suspends
 * until cancelled.
 */
package app.broker.agency

import app.agency.archive.EarningsCallback
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerPeriodActivity

suspend fun observePeriodActivity(activity: DordeMexBrokerPeriodActivity): Nothing =
    activity.viewModel.stateFlow.collect(EarningsCallback(activity, 5))
