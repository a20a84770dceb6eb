/*
 * Passes every state of the view model to an EarningsCallback of kind 4, suspending until the
 * collecting coroutine is cancelled.
 */
package app.broker.agency

import app.agency.archive.EarningsCallback
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity

internal suspend fun MembersFetchBlock(activity: DordeMexBrokerMembersActivity): Nothing {
    val viewModel = activity.viewModel
    val callback = EarningsCallback(activity, 4)
    viewModel.stateFlow.collect(callback)
}
