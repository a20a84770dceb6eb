package app.agency.archive

import com.solvifen.app.R
import android.util.TypedValue
import android.view.View
import app.agency.AlertDialogs
import app.agency.DateFormats
import app.agency.MembersScreenHelper
import app.agency.MessageType
import app.agency.PortalColor
import app.agency.ScreenState
import app.agency.Tool
import app.broker.agency.BetweenPeriodUi
import app.broker.agency.DordeMexBrokerUi
import app.broker.agency.RunningPeriodUi
import app.broker.agency.ThrottledNavigationAction
import app.mirolix.BadgeTone
import app.ui.binding.AgencyListItemBinding
import app.ui.state.ScreenStateBinder
import app.ui.window.AgencyRowBinder
import app.util2.AppUtils
import app.bridge.DelayedInvoker
import app.vip.center.ActionClickListener
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerActivity
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.flow.FlowCollector

class EarningsCallback(@JvmField val target: Any?, @JvmField val kind: Int) :
    FlowCollector<Any?>, FunctionAdapter
{
    /**
     * Applies a broker screen state to the activity's views.
     */
    private suspend fun applyState(value: Any?) {
        // Both casts throw if the emitted value or the target has another type.
        val state = value as ScreenState<*>
        val activity = target as DordeMexBrokerActivity
        // The refresh indicator is told to hide only once loading has finished, so it stays up
        // during a reload.
        if (!state.loading) {
            activity.refreshController?.scheduleHide()
        }
        val binding = activity.binding

        // Loading/offline scaffolding.
        ScreenStateBinder.bindScreenState(
            state,
            binding.skeleton.root,
            binding.stateHost,
            binding.content,
            activity.viewModel::refresh,
        )

        // A failed first load skips all binding and the banner handling below.
        if (state.showInitialError) {
            // Nothing to show and the load failed; the dialog closes the screen.
            AlertDialogs.showErrorState(
                activity,
                MessageType.INFO,
                activity.getString(2131888083),
                activity.getString(2131888082),
                activity::finish,
            )
        } else {
            // Null data leaves the previously bound views as they were, but the inline-error
            // handling below still runs.
            val ui = state.data as DordeMexBrokerUi?
            if (ui != null) {
                // The activity keeps the latest non-null data, updated before any view is bound.
                activity.currentUi = ui

                // ── Header ───────────────────────────────────────────────────────────
                val header = binding.header
                MembersScreenHelper.setStartDrawable(header.roleText, 2131232253, 13f, android.R.color.white)
                val percent = ui.percent
                header.percentText.text = DateFormats.wrapInIsolate(DateFormats.formatPercent(percent))
                MembersScreenHelper.setStartDrawable(header.percentText, 2131232260, 12f, android.R.color.white)
                val agencyName = ui.agencyName.ifEmpty { activity.getString(2131886635) }
                header.title.text = agencyName
                AgencyRowBinder.bindLetterAvatar(header.avatar, ui.agencyId, agencyName, 19f)

                val brokerCode = ui.brokerCode
                // Empty codes and names hide their views, but the text is still assigned.
                header.codeText.visibility = if (brokerCode.isNotEmpty()) View.VISIBLE else View.GONE
                header.codeText.text = DateFormats.wrapInIsolate(brokerCode)
                AgencyRowBinder.pickImage(header.codeText, brokerCode)

                val ownerName = ui.ownerName
                header.ownerText.visibility = if (ownerName.isNotEmpty()) View.VISIBLE else View.GONE
                header.ownerText.text = activity.getString(2131887829, ownerName)

                header.startDate.label.setText(2131887843)
                header.startDate.value.text = AppUtils.formatDateLong(ui.members)
                header.endDate.label.setText(2131888193)
                header.durationText.label.setText(2131887806)
                header.durationText.value.text = AppUtils.formatDateLong(ui.achieved)

                val period = ui.period
                val isRunning = period is RunningPeriodUi
                val periodBadge = header.periodBadge
                val periodBand = header.periodBand
                val nextPeriod = header.nextPeriod
                val payoutDays = header.payoutDays
                val timeZoneId = ui.timeZoneId

                when (period) {
                    is RunningPeriodUi -> {
                        val daysLeft = period.daysLeft
                        // A null day count hides the badge. Zero or negative counts use a fixed
                        // label, and positive counts use the plural resource, e.g. 3 selects the
                        // "other" form with 3.
                        periodBadge.visibility = if (daysLeft != null) View.VISIBLE else View.GONE
                        if (daysLeft != null) {
                            periodBadge.text = if (daysLeft <= 0) {
                                activity.getString(2131887907)
                            } else {
                                AppUtils.quantityString(2131755048, daysLeft, activity)
                            }
                        }
                        MembersScreenHelper.setStartDrawable(periodBadge, 2131232244, 14f, android.R.color.white)

                        // The scheduled start is used when the actual start is unknown. An empty
                        // month name switches to the title without a month.
                        val settleMonth = AppUtils.formatMonthName(
                            activity,
                            timeZoneId,
                            period.start ?: period.scheduledStart,
                        )
                        periodBand.text = if (settleMonth.isEmpty()) {
                            activity.getString(2131887808)
                        } else {
                            activity.getString(2131887809, settleMonth)
                        }
                        // Both branches set both views' visibility, so switching between period
                        // types never leaves the other branch's view showing.
                        payoutDays.visibility = View.VISIBLE
                        nextPeriod.visibility = View.GONE
                        AppUtils.bindBalance(payoutDays, period.gold)
                        header.endDate.value.text =
                            DateFormats.wrapInIsolate(DateFormats.formatOneDecimal(period.hours))
                    }
                    is BetweenPeriodUi -> {
                        periodBadge.visibility = View.VISIBLE
                        periodBadge.setText(2131887804)
                        // The running branch gives this badge a start drawable. Clearing it here
                        // keeps a reused view from keeping that icon after the period ends.
                        periodBadge.setCompoundDrawablesRelative(null, null, null, null)
                        periodBand.setText(2131888081)
                        payoutDays.visibility = View.GONE
                        nextPeriod.visibility = View.VISIBLE
                        nextPeriod.text = activity.getString(
                            2131888186,
                            AppUtils.formatDayCompact(period.nextStart),
                        )
                        // The end-date value falls back to the same string used for an empty
                        // agency name, replacing the hours text from the running branch.
                        header.endDate.value.setText(2131886635)
                    }
                }

                // Pending alert, shown while the agency is not active.
                val active = ui.active
                binding.pendingAlert.root.visibility = if (!active) View.VISIBLE else View.GONE
                if (!active) {
                    AgencyRowBinder.bindAlertBanner(
                        binding.pendingAlert,
                        BadgeTone.RED,
                        2131232263,
                        activity.getString(2131887984),
                    )
                }

                // ── Tools ────────────────────────────────────────────────────────────
                binding.toolGrid.setTools(
                    listOf(
                        Tool(2131232276, 2131887843, PortalColor.GREEN, ThrottledNavigationAction(activity, 1)),
                        Tool(2131232275, 2131888197, PortalColor.PURPLE, DelayedInvoker(ui, 10, activity)),
                        Tool(2131232277, 2131887842, PortalColor.AMBER, ThrottledNavigationAction(activity, 2)),
                        Tool(2131232266, 2131887844, PortalColor.PINK, ThrottledNavigationAction(activity, 0)),
                    ),
                )

                // ── Payout estimate ──────────────────────────────────────────────────
                binding.payout.container.visibility = if (active && isRunning) View.VISIBLE else View.GONE
                // The count is always 24. The text is set even when the container is hidden, so it
                // is ready once the container becomes visible.
                binding.payout.message.text = activity.resources.getQuantityString(
                    2131755041,
                    24,
                    ui.agencyName.ifEmpty { activity.getString(2131886635) },
                    AppUtils.formatDateLong(24),
                )

                // ── KPI strip ────────────────────────────────────────────────────────
                val kpi = binding.kpi
                val lastCard = kpi.lastPayout
                val last = ui.last
                if (last != null) {
                    val lastMonth = AppUtils.formatMonthName(activity, timeZoneId, last.start)
                    val title = if (lastMonth.isEmpty()) {
                        activity.getString(2131888036)
                    } else {
                        activity.getString(2131888037, lastMonth)
                    }
                    val amount = AppUtils.formatDuration(activity, last.cents)
                    // Days are truncated to an Int for plural selection. When days is null the
                    // card has no caption.
                    val caption = last.days?.let { days ->
                        val count = days.toInt()
                        activity.resources.getQuantityString(2131755040, count, AppUtils.formatDateLong(count))
                    }
                    MembersScreenHelper.bindKpiCard(lastCard, title, amount, caption, 2131100057)
                    lastCard.root.setOnClickListener(ActionClickListener(activity, last, ui, 6))
                } else {
                    MembersScreenHelper.bindKpiCard(
                        lastCard,
                        activity.getString(2131888036),
                        activity.getString(2131886635),
                        activity.getString(2131888084),
                        2131100057,
                    )
                    // Without this, a card that lost its last payout would keep opening the
                    // previous one.
                    lastCard.root.setOnClickListener(null)
                }
                // This size is set after the card is bound, so it is the size left on the value
                // text.
                lastCard.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)

                // Running-period card, only when a period is underway.
                val running = period as? RunningPeriodUi
                val chipPeriod = kpi.chipPeriod
                // When no period is running the card is only hidden, not rebound, so it keeps its
                // last content.
                chipPeriod.root.visibility = if (running != null) View.VISIBLE else View.GONE
                if (running != null) {
                    val monthName = AppUtils.formatMonthName(
                        activity,
                        timeZoneId,
                        running.start ?: running.scheduledStart,
                    )
                    val title = if (monthName.isEmpty()) {
                        activity.getString(2131888038)
                    } else {
                        activity.getString(2131888039, monthName)
                    }
                    val settlesAfter = running.settlesAfter
                    val endsLabel = if (settlesAfter != null) {
                        activity.getString(2131888172, AppUtils.formatDayFull(settlesAfter))
                    } else {
                        activity.getString(2131886635)
                    }
                    MembersScreenHelper.bindKpiCard(
                        chipPeriod,
                        title,
                        endsLabel,
                        activity.getString(2131888116),
                        2131099982,
                    )
                    chipPeriod.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                }

                kpi.rulesText.text = activity.getString(
                    2131887839,
                    DateFormats.wrapInIsolate(DateFormats.formatPercent(percent)),
                )

                binding.trophyChipsRow.visibility = if (isRunning) View.VISIBLE else View.GONE

                // ── Top members ──────────────────────────────────────────────────────
                val container = binding.trophyCardsContainer
                val topMembers = ui.topMembers
                // Child views are reused only when their count already matches; any other size
                // rebuilds the container, so the loop below can bind by index. An empty list
                // clears every child.
                if (container.childCount != topMembers.size) {
                    container.removeAllViews()
                    repeat(topMembers.size) {
                        AgencyListItemBinding.inflate(activity.layoutInflater, container)
                    }
                }
                // Each child at this index is assumed to be an inflated list item layout, since
                // only this method fills the container. Index 0 is bound as the lead card.
                topMembers.forEachIndexed { index, member ->
                    MembersScreenHelper.bindMemberCard(
                        AgencyListItemBinding.bind(container.getChildAt(index)),
                        member,
                        index == 0,
                        DelayedInvoker(activity, 9, member),
                    )
                }
                binding.trophyEmpty.visibility = if (topMembers.isEmpty()) View.VISIBLE else View.GONE

                // ── Portal account note ──────────────────────────────────────────────
                val portalTitle = activity.getString(2131888120)
                val portalUsername = ui.portalUsername
                val portalDescription = if (portalUsername.isEmpty()) {
                    // Without a username the description is the host name alone.
                    DateFormats.wrapInIsolate("portal.example")
                } else {
                    activity.getString(
                        2131888119,
                        DateFormats.wrapInIsolate("portal.example"),
                        DateFormats.wrapInIsolate(portalUsername),
                    )
                }
                MembersScreenHelper.bindInfoRow(
                    binding.portalRow,
                    2131232252,
                    PortalColor.BLUE,
                    portalTitle,
                    portalDescription,
                )
            }

            if (state.showInlineError) {
                // Sync failed but cached data remains visible; announce each new error once.
                val syncError = state.syncError
                // The activity keeps the last announced error, so the banner reappears only when
                // the error differs from that one. Repeated emissions of the same failure stay
                // silent.
                if (syncError != activity.syncError) {
                    activity.syncError = syncError
                    activity.toast.showOfflineBanner(activity.viewModel::refresh)
                }
            } else {
                activity.toast.hideBannerIfShown()
            }
        }
    }

}
