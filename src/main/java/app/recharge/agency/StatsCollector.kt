/*
 * Writes each view model event to a debug log; nothing else here reacts to events.
 */
package app.recharge.agency

import app.wallet2.AppLog
import kotlinx.coroutines.flow.collectLatest

private const val TAG = "RechargeAgencyWallet"

internal suspend fun RechargeAgencyWalletFragment.StatsCollector() =
    viewModel.events.collectLatest { event -> AppLog.d(TAG, "agency events $event") }
