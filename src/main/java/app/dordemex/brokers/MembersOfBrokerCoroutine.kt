/*
 * Collects the members screen's view-model state into an EarningsCallback, with no lifecycle
 * gating.
 */
package app.dordemex.brokers

import app.agency.archive.EarningsCallback
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity

suspend fun DordeMexMembersOfBrokerActivity.collectMembersOfBroker() {
    viewModel.stateFlow.collect(
        EarningsCallback(this, 8)
    )
}
