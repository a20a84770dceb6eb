package agency3

import android.view.View
import app.agency.ActivityStyler
import app.agency.DateFormats
import app.agency.MessageType
import app.agency.PortalColor
import app.agency.ScreenState
import app.agency.bindRow
import app.mirolix.BadgeTone
import app.ui.window.AgencyRowBinder
import app.util.RoundBuilder
import app.util2.AppUtils
import app.vip.center.ClickDispatcher
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.owner.DordeMexOwnerActivity

/**
 * The owner screen's render: OwnerLifecycleCollector hands it each state of the view model. It binds
 * the state as the owner render in EarningsCallback2 kind 13 does (kept out: it reads
 * another version's layout), on the views this version's ToolPanelBinding holds: the refresh
 * indicator, the skeleton / retry row / content, the error dialog, the offline banner, the inactive
 * and between-periods strips, the pending-requests row with its pill, the rows that show only for an
 * active owner, and the brokers count. The owner card's own views stand in no binding of this version
 * (OwnerCardBinding holds only its frame), so the card is left as laid out.
 */
internal fun DordeMexOwnerActivity.render(screen: ScreenState<*>) {
    // The refresh indicator is asked to hide only once loading has finished.
    if (!screen.loading) pagingHandle?.scheduleHide()
    val b = binding
    RoundBuilder.bindLoadingState(screen, b.statsSection, b.gridSection.root, b.gridLayout, vm::refresh)
    // A recoverable error shows a dialog whose action finishes the screen; nothing else is bound.
    if (screen.hasRecoverableError()) {
        ActivityStyler.showActionDialog(
            this, MessageType.INFO, getString(R.string.common_error), getString(R.string.dordemex_error_message), ::finish,
        )
        return
    }
    val content = screen.content as AgencyOwnerUi? ?: run {
        // pendingState remembers the last failures shown, so the same failures do not show the banner twice.
        if (screen.hasContentAndError() && screen.failures != pendingState) {
            pendingState = screen.failures
            statusBarController?.showOfflineBanner(vm::refresh)
            return
        }
        if (!screen.hasContentAndError()) statusBarController?.hideBannerIfShown()
        return
    }
    val active = content.active
    val between = content.period as? Between
    // Inactive owners always get the red strip, whatever the period state.
    b.tailSection.root.visibility = if (active) View.GONE else View.VISIBLE
    if (!active) {
        AgencyRowBinder.bindTabStrip(
            b.tailSection, BadgeTone.RED, R.drawable.ic_cal_clock, getString(R.string.dordemex_user_not_active_message),
        )
    }
    // The purple strip needs an active owner between periods.
    val isBetween = active && between != null
    b.headerSection.root.visibility = if (isBetween) View.VISIBLE else View.GONE
    if (isBetween) {
        AgencyRowBinder.bindTabStrip(
            b.headerSection, BadgeTone.PURPLE, R.drawable.ic_check_lg,
            getString(2131887805, AppUtils.formatDayCompact(between!!.nextStart)),
        )
    }
    // The pending row needs an active owner and at least one request; its subtitle plural takes 24.
    val pendingCount = content.pendingRequests
    val showPending = active && pendingCount > 0
    b.toolTwo.primaryView.visibility = if (showPending) View.VISIBLE else View.GONE
    if (showPending) {
        bindRow(
            b.toolTwo, R.drawable.ic_verified, PortalColor.AMBER,
            AppUtils.getQuantityText(R.plurals.answer_requests_badge, pendingCount, this),
            AppUtils.getQuantityText(R.plurals.dordemex_pending_request_sub, 24, this),
        )
        b.toolTwo.primaryView.setOnClickListener(ClickDispatcher(this, 24, content))
    }
    val badgeCount = if (showPending) pendingCount else 0
    b.toolTwo.tertiaryView.visibility = if (badgeCount > 0) View.VISIBLE else View.GONE
    b.toolTwo.secondaryView.text = DateFormats.formatAmount(badgeCount.toLong())
    b.toolFour.primaryView.visibility = if (active) View.VISIBLE else View.GONE
    // The search tools show only for an active owner in a running period.
    b.toolSection.root.visibility = if (active && between == null) View.VISIBLE else View.GONE
    b.bodyLayout.visibility = if (active) View.VISIBLE else View.GONE
    val brokerCount = content.brokers?.brokersTotal ?: content.brokersCount
    if (brokerCount > 0) {
        b.subtitleText.text = resources.getQuantityString(
            R.plurals.dordemex_countries_count, brokerCount,
            DateFormats.wrapInIsolate(DateFormats.formatAmount(brokerCount.toLong())),
        )
    }
}
