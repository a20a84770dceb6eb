/*
 * Dispatches on an integer kind to run one action on an untyped receiver: refresh a repository,
 * view model or loader, finish an activity, read or poll the game snapshot poller, or recompute
 * card table UI state. Each branch casts the receiver unchecked to the type that kind expects, so
 * a kind paired with the wrong receiver throws ClassCastException only when invoked. Several kinds
 * share the same action. Any kind without its own branch, such as 24, 25 or a negative number,
 * reaches else and finishes a DordeMexEntryActivity.
 */
package app.broker.agency

import app.agency.ActivityStyler
import app.agency.PortalColor
import app.agency.ToolbarItem
import cardgame.CardGameTable
import app.cardgame.core.CardTableView
import app.cardgame2.ScrimOverlayView
import prirafen.GameSnapshotPoller
import app.dordemex.brokers.DordeMexBrokerDetailRepository
import app.dordemex.brokers.DordeMexBrokersRepository
import app.dordemex.brokers.DordeMexMembersViewModel
import agency2.AgencyEntryLoader
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerPeriodActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokerDetailActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokersActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity
import com.solvifen.app.feature.dordemex.ui.entry.DordeMexEntryActivity

/**
 * Zero-argument function reference; [kind] selects the action run on [receiver] (kind 24, of another version,
 * stands in BrokerActionReference2).
 */
class BrokerActionReference(private val kind: Int, private val receiver: Any?) : () -> Any? {
    /**
     * The result is whatever the chosen call returns; the block branches end in Unit, so they
     * return Unit.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> (receiver as BrokerPeriodViewModel).refresh()
        1 -> (receiver as BrokerPeriodViewModel).refresh()
        2 -> (receiver as DordeMexBrokerPeriodActivity).finish()
        3 -> (receiver as BrokerPeriodViewModel).refresh()
        // Clears awayHandled first. Only when a last snapshot exists and a layout context can be
        // created is the away banner rebuilt at the frame scheduler's current time and a redraw
        // requested; otherwise only the flag changes.
        4 -> { val t = receiver as CardGameTable
            t.awayHandled = false; val s = t.lastSnapshot;
            if (s != null) t.createLayoutContext()?.let { c -> t.updateAwayBanner(s, c, t.tableView.frameScheduler.now()); t.requestRedraw() }
            Unit }
        // Same steps as kind 4.
        5 -> { val t = receiver as CardGameTable
            t.awayHandled = false; val s = t.lastSnapshot;
            if (s != null) t.createLayoutContext()?.let { c -> t.updateAwayBanner(s, c, t.tableView.frameScheduler.now()); t.requestRedraw() }
            Unit }
        // Kinds 6 to 8 return the poller's server time; kind 9 triggers a poll instead.
        6 -> (receiver as GameSnapshotPoller).serverNowMs()
        7 -> (receiver as GameSnapshotPoller).serverNowMs()
        8 -> (receiver as GameSnapshotPoller).serverNowMs()
        9 -> (receiver as GameSnapshotPoller).poll()
        // Opponents count as hidden when any child is a showing ScrimOverlayView at translationZ
        // 64 or more, so a showing scrim at 32 does not count. Hand state is pushed only when that
        // flag flips and a model is present.
        10 -> { val c = receiver as CardTableView
            val note = (0 until c.childCount).any { i -> val v = c.getChildAt(i); v is ScrimOverlayView && v.showing && v.translationZ >= 64f };
            if (note != c.opponentsHidden) { c.opponentsHidden = note; c.model?.let(c::updateHandState) }
            Unit }
        11 -> (receiver as DordeMexBrokerDetailRepository).refresh()
        12 -> (receiver as DordeMexBrokerDetailRepository).refresh()
        13 -> (receiver as DordeMexBrokerDetailActivity).finish()
        14 -> (receiver as DordeMexBrokerDetailRepository).refresh()
        // Shows a purple list dialog of three toolbar items, titled with a string resource read
        // from the activity.
        15 -> { val a = receiver as DordeMexBrokersActivity; ActivityStyler.showListDialog(a, listOf(
                    ToolbarItem(2131232253, 2131887973, 2131887972),
                    ToolbarItem(2131232260, 2131887975, 2131887974),
                    ToolbarItem(2131232247, 2131887860, 2131887859)
                ), a.getString(2131887895), PortalColor.PURPLE) }
        16 -> (receiver as DordeMexBrokersRepository).refresh()
        17 -> (receiver as DordeMexBrokersRepository).refresh()
        18 -> (receiver as DordeMexBrokersActivity).finish()
        19 -> (receiver as DordeMexBrokersRepository).refresh()
        20 -> (receiver as DordeMexMembersViewModel).refresh()
        21 -> (receiver as DordeMexMembersViewModel).refresh()
        22 -> (receiver as DordeMexMembersOfBrokerActivity).finish()
        23 -> (receiver as DordeMexMembersViewModel).refresh()
        // Kinds 26 to 28 refresh the entry loader.
        26 -> (receiver as AgencyEntryLoader).refresh()
        27 -> (receiver as AgencyEntryLoader).refresh()
        28 -> (receiver as AgencyEntryLoader).refresh()
        else -> (receiver as DordeMexEntryActivity).finish() }
}
