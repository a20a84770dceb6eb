/*
 * Renders each earnings screen state into the activity. It hides the pull-refresh indicator once
 * loading ends, shows or hides the error banner, then rebuilds the earnings rows from the content.
 * collectInto draws the initial state first, then each flow emission that is not the same instance
 * as the last one drawn. Rows are cleared and re-added on every render, always in the same order:
 * the two running-period rows, then, only when a last period exists, one row per broker and the
 * owner-share row.
 */
package app.agency.archive

import app.agency.DateFormats
import app.agency.ScreenState
import com.solvifen.app.R
import com.solvifen.app.core.network.model.DordeMexEarningsDto
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexEarningsActivity
import kotlinx.coroutines.flow.Flow

/** Renders the earnings screen's states: the refresh indicator, the error banner and the earnings rows. */
class EarningsActivityCollector(private val activity: DordeMexEarningsActivity) {
    /**
     * The state drawn most recently. It is set by render and compared by identity (!==), not
     * equality, so an equal but new state is still redrawn.
     */
    private var last: ScreenState<DordeMexEarningsDto>? = null

    /** Renders [initial] at once, then every new state of [flow]. */
    suspend fun collectInto(flow: Flow<ScreenState<DordeMexEarningsDto>>, initial: ScreenState<DordeMexEarningsDto>) {
        render(initial)
        // An emission that is the very instance drawn just before, such as the initial state, is
        // skipped.
        flow.collect { if (it !== last) render(it) }
    }

    private fun render(state: ScreenState<DordeMexEarningsDto>) {
        last = state
        if (!state.loading) activity.pullRefresh?.scheduleHide()
        val error = state.error
        if (error != null) activity.statusBarController.showError(error) else activity.statusBarController.hideBannerIfShown()
        // Without content only the indicator and banner change, and the rows from the previous
        // content stay on screen.
        val earnings = state.content ?: return
        val rows = activity.binding.earningsRows
        rows.removeAllViews()
        // This is null when there is no running period or no settle date, and then the net row has
        // no note.
        val running = earnings.runningPeriod?.settlesAfter?.let { activity.getString(R.string.agency_running_settles_on, it) }
        activity.addEarningsRow(rows, R.color.dm_earnings_total, activity.getString(R.string.agency_users_shared),
            DateFormats.formatCents(earnings.current.usersPaidFudCents.toLong()))
        activity.addEarningsRow(rows, R.color.dm_earnings_net, activity.getString(R.string.agency_net_earnings),
            DateFormats.formatCents(earnings.current.agencyPaidFudCents.toLong()), isLast = earnings.lastPeriod == null,
            emphatic = true, note = running)
        // Without a last period the net row was already marked last, and nothing follows it.
        val settled = earnings.lastPeriod ?: return
        val brokers = earnings.lastPeriodBrokers
        brokers.forEach { broker ->
            activity.addEarningsRow(rows, R.color.dm_earnings_deduction, broker.name.orEmpty(),
                DateFormats.formatCents(broker.brokerPaidFudCents),
                note = activity.getString(R.string.agency_broker_share_line, broker.brokerCode.orEmpty(),
                    DateFormats.formatPercent(broker.commissionPercent), DateFormats.formatAmount(broker.membersCount.toLong())))
        }
        // paidAt is read as epoch seconds; when it is null the owner row gets no note.
        val paidOn = settled.paidAt?.let {
            activity.getString(R.string.dordemex_settlement_paid_on, DateFormats.epochSecondsToDate(it).toString())
        }
        activity.addEarningsRow(rows, R.color.dm_earnings_total, activity.getString(R.string.agency_owner_share),
            DateFormats.formatCents(settled.ownerPaidFudCents), isLast = true, emphatic = true, note = paidOn)
    }
}
