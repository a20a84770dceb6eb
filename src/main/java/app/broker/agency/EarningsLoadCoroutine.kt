/*
 * Collects the view model's state flow into an EarningsCallback bound to this activity; the
 * collection never returns normally.
 */
package app.broker.agency

import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity
import app.agency.archive.EarningsCallback

internal suspend fun DordeMexBrokerEarningsActivity.earningsLoadCoroutine(): Nothing =
	viewModel.stateFlow.collect(EarningsCallback(this, 3))
