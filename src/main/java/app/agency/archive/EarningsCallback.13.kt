package app.agency.archive

import android.app.Activity
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import app.agency.ActivityStyler
import app.agency.DateFormats
import app.agency.MembersScreenHelper
import app.agency.MessageType
import app.agency.PortalColor
import app.agency.ScreenState
import app.agency.portal.PasswordState
import app.agency.portal.PasswordSuccess
import app.agency.portal.PortalFailedState
import app.bridge.ViewDelegateHolder
import app.bridge2.SkeletonBinding
import app.broker.agency.DordeMexBrokerEarningsUi
import app.mirolix.ui.AgencyPicker
import app.media.loader.QuestionClickListener
import app.rows.PeriodRowBinding
import app.text.NameFormatter
import app.ui.binding.MultiLayoutRowBinding
import app.ui.binding.StatRowBinding
import app.ui.binding.TripleTextBinding
import app.util.RoundBuilder
import app.util2.AppUtils
import app.util5.MathUtils
import app.voice.menu.ResultHolder
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexEarningsActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.flow.FlowCollector

// Flow collector that renders each emission on the screen selected by arity.
class EarningsCallback(
    val arity: Int,
    val activity: Any
) : FlowCollector<Any?>, FunctionAdapter {

    /**
     * Each arity expects a specific state type and activity type. A mismatched value or activity
     * fails its cast with ClassCastException.
     */
    override suspend fun emit(value: Any?) {
        when (arity) {
            0 -> {
                val state = value as ScreenState<SeatUpdate>
                val activity = this.activity as DordeMexArchiveActivity
                // The refresh indicator is hidden only once loading has finished. While still
                // loading it stays visible.
                activity.refreshController?.let { if (!state.loading) it.scheduleHide() }
                RoundBuilder.bindLoadingState(state, (activity.binding.skeleton as SkeletonBinding).delegate as DordeMexSkeletonLayout, activity.binding.avatarRow, activity.binding.container, activity.viewModel::refresh)
                // A recoverable error shows a dialog whose only action finishes the activity.
                // Returning here skips content binding and the banner logic for this emission.
                if (state.hasRecoverableError()) {
                    ActivityStyler.showActionDialog(activity, MessageType.INFO, activity.getString(R.string.portal_oops_title), activity.getString(R.string.portal_oops_message), fun() { activity.finish() })
                    return Unit
                }
                val update = state.content
                update?.let {
                    val isEmpty = it.slips.isEmpty()
                    // The two views are mutually exclusive, switched on whether there are any
                    // slips.
                    activity.binding.emptyAvatar.root.visibility = if (!isEmpty) View.VISIBLE else View.GONE
                    activity.binding.chips.rootLayout.visibility = if (isEmpty) View.VISIBLE else View.GONE
                    activity.binding.loadingSkeleton.visibility = if (it.loadingMore) View.VISIBLE else View.GONE
                    val container = activity.binding.periodContainer
                    // Existing rows are reused. Surplus rows are removed from the end and missing
                    // ones are inflated without attaching, then added. Afterwards the container
                    // holds exactly slips.size children, and every child is rebound by index
                    // below.
                    while (container.childCount > it.slips.size) { container.removeViewAt(container.childCount - 1) }
                    while (container.childCount < it.slips.size) {
                        val view = activity.layoutInflater.inflate(R.layout.include_multi_layout_row_compact, container, false)
                        container.addView(view)
                        MultiLayoutRowBinding.bindCompact(view)
                    }
                    it.slips.forEachIndexed { index, item ->
                        val slip = item as AgencyArchiveSlip
                        val stat = MultiLayoutRowBinding.bindCompact(container.getChildAt(index))
                        val archivePeriod = slip.period
                        val start = archivePeriod.start
                        val formatMonthYear = AppUtils.formatMonthYear(activity, archivePeriod.mode, start)
                        val icon = stat.avatarImageView as ImageView
                        val ctx = icon.context
                        icon.setImageResource(R.drawable.ic_layout_grid_line)
                        icon.imageTintList = ColorStateList.valueOf(ctx.getColor(R.color.dm_blue))
                        icon.backgroundTintList = ColorStateList.valueOf(ctx.getColor(R.color.dm_bg))
                        (stat.title as TextView).text = formatMonthYear
                        val subLbl = stat.subtitle as TextView
                        val end = archivePeriod.end
                        // The date range needs both ends. With either missing the subtitle is
                        // hidden and its old text left in place.
                        subLbl.visibility = if (start != null && end != null) View.VISIBLE else View.GONE
                        if (start != null && end != null) {
                            subLbl.text = activity.getString(R.string.resume_local_session_banner, AppUtils.formatDayCompact(start), AppUtils.formatDayCompact(end))
                        }
                        (stat.value as TextView).text = AppUtils.formatDurationText(activity, slip.earnedCents)
                        AppUtils.bindBalance(stat.badge as TextView, slip.gold)
                        val archiveBadge = stat.count as TextView
                        val achievedAmt = slip.achieved
                        archiveBadge.visibility = if (achievedAmt != null) View.VISIBLE else View.GONE
                        // The badge only exists for a non-null achieved value, which also selects
                        // the plural form.
                        if (achievedAmt != null) {
                            val quantityString = activity.resources.getQuantityString(R.plurals.agency_archive_achieved, achievedAmt, AppUtils.formatDateLong(achievedAmt))
                            val ctx2 = archiveBadge.context
                            archiveBadge.backgroundTintList = ColorStateList.valueOf(ctx2.getColor(R.color.dm_red_dark))
                            archiveBadge.setTextColor(ctx2.getColor(R.color.dm_white))
                            // mutate() lets this drawable be tinted and sized without changing
                            // other drawables loaded from the same resource.
                            val fireIcon = ctx2.getDrawable(R.drawable.ic_dispatch4_outline)?.mutate()
                            fireIcon?.let { fi ->
                                val iconSize = (ctx2.getResources().getDisplayMetrics().density * 11.0f).toInt()
                                fi.setBounds(0, 0, iconSize, iconSize)
                                fi.setTint(ctx2.getColor(R.color.dm_white))
                            }
                            archiveBadge.setCompoundDrawablesRelative(fireIcon, null, null, null)
                            archiveBadge.text = quantityString
                        }
                        activity.bindSummaryCard(stat.periodTitle as TripleTextBinding, activity.getString(R.string.agency_users_shared), AppUtils.formatDateLong(slip.members))
                        activity.bindSummaryCard(stat.periodSubtitle as TripleTextBinding, activity.getString(R.string.agency_hours_total), DateFormats.wrapInIsolate(DateFormats.formatOneDecimal(slip.hours)))
                        activity.bindSummaryCard(stat.userName as TripleTextBinding, activity.getString(R.string.agency_Users_paid), DateFormats.wrapInIsolate(DateFormats.formatCents(slip.usersCents)))
                        val brokersPanel = stat.userId as TripleTextBinding
                        val brokersCents = slip.brokersCents
                        // The brokers panel and its spacer share one visibility so the spacing
                        // disappears with the panel.
                        brokersPanel.root.visibility = if (brokersCents != null) View.VISIBLE else View.GONE
                        (stat.bannerAdContainer as Space).visibility = if (brokersCents != null) View.VISIBLE else View.GONE
                        brokersCents?.let { activity.bindSummaryCard(brokersPanel, activity.getString(R.string.agency_owner_share), DateFormats.wrapInIsolate(DateFormats.formatCents(it))) }
                        (stat.root as LinearLayout).setOnClickListener(QuestionClickListener(activity, archivePeriod, formatMonthYear, 4))
                    }
                }

                if (state.hasContentAndError()) {
                    val current = activity.retryCount
                    val failures = state.failures
                    // The offline banner is re-shown only when the failure count changes. Repeated
                    // emissions with the same count leave it alone, and the stored count is
                    // updated before showing.
                    if (failures != current) {
                        activity.retryCount = failures
                        activity.toast.showOfflineBanner(activity.viewModel::refresh)
                    }
                }
                // Any state that is not "content plus error" hides the banner. This covers plain
                // loading, plain content and the early-return dialog path is excluded because it
                // returns first.
                if (!state.hasContentAndError()) activity.toast.hideBannerIfShown()
                return Unit
            }

            1 -> {
                val state = value as ScreenState<DordeMexEarningsUi>
                val activity = this.activity as DordeMexEarningsActivity
                activity.pullRefresh?.let { if (!state.loading) it.scheduleHide() }
                RoundBuilder.bindLoadingState(state, activity.binding.dialogSection.delegate as DordeMexSkeletonLayout, activity.binding.avatarRow, activity.binding.container, activity.viewModel::refresh)
                if (state.hasRecoverableError()) {
                    ActivityStyler.showActionDialog(activity, MessageType.INFO, activity.getString(R.string.portal_oops_title), activity.getString(R.string.portal_oops_message), fun() { activity.finish() })
                    return Unit
                }
                val settlement = state.content
                settlement?.let {
                    val last = it.last
                    // Both blocks depend on a last settlement. historyBlock takes their place when
                    // there is none.
                    activity.binding.offlineView.visibility = if (last != null) View.VISIBLE else View.GONE
                    activity.binding.brokersBlock.visibility = if (last != null) View.VISIBLE else View.GONE
                    activity.binding.historyBlock.rootLayout.visibility = if (last == null) View.VISIBLE else View.GONE
                    if (last != null) {
                        val pr = last.period
                        activity.binding.periodTitle.text = activity.getString(R.string.agency_settlement_window_title, AppUtils.formatMonthYear(activity, pr?.mode, pr?.start))
                        val ownerEntitlement = last.ownerCents
                        activity.binding.paidAmount.text = AppUtils.formatDurationText(activity, ownerEntitlement)
                        val start = pr?.start
                        val end = pr?.end
                        val periodLabel = if (start != null && end != null) activity.getString(R.string.resume_local_session_banner, AppUtils.formatDayFull(start), AppUtils.formatDayFull(end)) else null
                        val paidOnDate = last.paidOn
                        val paidOnStr = paidOnDate?.let { d -> activity.getString(R.string.agency_invite_expires, AppUtils.formatDayCompact(d)) }
                        // Both parts are joined when present. Otherwise whichever exists is used,
                        // and an empty string results when neither does; the view is then hidden
                        // on the next line.
                        activity.binding.rangeText.text = if (periodLabel != null && paidOnStr != null) {
                            activity.getString(R.string.agency_archive_period_format, periodLabel, paidOnStr)
                        } else periodLabel ?: (paidOnStr ?: "")
                        activity.binding.rangeText.visibility = if (periodLabel == null && paidOnStr == null) View.GONE else View.VISIBLE
                        activity.binding.periodLabel.text = AppUtils.formatMonthYear(activity, pr?.mode, pr?.start)
                        val achieved = last.achieved
                        // Fraction of the achieved total that reached the owner, clamped to 0..1.
                        // For example, owner 750 and achieved 1000 give 0.75, so frameOne gets
                        // weight 0.75 and barView 0.25. An achieved value of zero or below yields
                        // 1 instead of dividing by zero.
                        val progress = if (achieved <= 0L) 1f else MathUtils.clamp(ownerEntitlement.toFloat() / achieved, 0f, 1f)
                        // The bar is hidden when nothing was deducted, even though its weight is
                        // still set below.
                        activity.binding.barView.visibility = if (last.cents > 0L) View.VISIBLE else View.GONE
                        (activity.binding.frameOne.layoutParams as LinearLayout.LayoutParams).weight = progress
                        (activity.binding.barView.layoutParams as LinearLayout.LayoutParams).weight = 1f - progress
                        activity.binding.frameTwo.clipToOutline = true
                        // The weights above were changed on existing layout params, which does not
                        // trigger layout by itself. requestLayout propagates up so the new split
                        // is measured.
                        activity.binding.frameTwo.requestLayout()
                        val brokerStr = last.brokers.map { b ->
                            val agencyName = NameFormatter.format(b.name).ifEmpty { activity.getString(R.string.account_unknown_broker) }
                            activity.getString(R.string.agency_broker_share_line, agencyName, DateFormats.wrapInIsolate(DateFormats.formatPercent(b.percent)), DateFormats.wrapInIsolate(DateFormats.formatCents(b.cents)))
                        }.reduceOrNull { acc, line -> activity.getString(R.string.agency_archive_period_format, acc, line) }
                        val layout = activity.binding.brokerLayout
                        // All rows are cleared and re-added on every emission, so repeated
                        // emissions never stack duplicate rows.
                        layout.removeAllViews()
                        activity.addEarningsRow(layout, R.color.dm_earnings_total, activity.getString(R.string.agency_total_earned), AppUtils.formatDurationText(activity, achieved), null, 96)
                        // The deduction row appears if there is a deduction amount or at least one
                        // broker. With brokers but zero cents it shows an unsigned zero.
                        if (last.cents > 0L || last.brokers.isNotEmpty()) {
                            var val1 = AppUtils.formatDurationText(activity, last.cents)
                            var pillText = activity.getString(R.string.agency_broker_adjust)
                            // The minus sign is prepended only for a positive deduction, before
                            // wrapping, so sign and amount are wrapped together.
                            if (last.cents > 0L) val1 = DateFormats.wrapInIsolate("−$val1")
                            activity.addEarningsRow(layout, R.color.dm_earnings_deduction, pillText, val1, brokerStr, 48)
                        }
                        activity.addEarningsRow(layout, R.color.dm_earnings_net, activity.getString(R.string.agency_net_earnings), AppUtils.formatDurationText(activity, ownerEntitlement), null, 80)
                        // Text is set even while hidden, so the footer is current if it becomes
                        // visible later.
                        activity.binding.footerView.visibility = if (last.receivedCents > 0L) View.VISIBLE else View.GONE
                        activity.binding.footerView.text = activity.getString(R.string.agency_received_payment, AppUtils.formatDurationText(activity, last.receivedCents))
                    }
                    val running = it.running
                    activity.binding.sectionView.visibility = if (running != null) View.VISIBLE else View.GONE
                    if (running != null) {
                        val runningPeriod = running.period
                        activity.binding.runningTitle.text = activity.getString(R.string.agency_running_settlement_title, AppUtils.formatPeriodLabel(activity, runningPeriod?.mode, runningPeriod?.start))
                        val settlesOn = running.settlesOn
                        activity.binding.runningSubtitle.visibility = if (settlesOn != null) View.VISIBLE else View.GONE
                        if (settlesOn != null) {
                            activity.binding.runningSubtitle.text = activity.getString(R.string.agency_running_settles_on, AppUtils.formatDayCompact(settlesOn))
                        }
                    }
                    val periods = it.periods
                    // A null periods list is treated as empty, both for the card and for the row
                    // count.
                    activity.binding.periodsCard.visibility = if (!periods.isNullOrEmpty()) View.VISIBLE else View.GONE
                    val rows = periods ?: emptyList()
                    val periodsContainer = activity.binding.periodsContainer
                    while (periodsContainer.childCount > rows.size) { periodsContainer.removeViewAt(periodsContainer.childCount - 1) }
                    while (periodsContainer.childCount < rows.size) {
                        val view = activity.layoutInflater.inflate(R.layout.item_earnings_period_row, periodsContainer, false)
                        periodsContainer.addView(view)
                        PeriodRowBinding.bind(view)
                    }
                    rows.forEachIndexed { index, row ->
                        val rowBinding = PeriodRowBinding.bind(periodsContainer.getChildAt(index))
                        (rowBinding.divider as View).visibility = if (index > 0) View.VISIBLE else View.GONE
                        val icon = rowBinding.icon as ImageView
                        val ctx = icon.context
                        icon.setImageResource(R.drawable.ic_layout_grid_line)
                        icon.imageTintList = ColorStateList.valueOf(ctx.getColor(R.color.dm_blue))
                        icon.backgroundTintList = ColorStateList.valueOf(ctx.getColor(R.color.dm_bg))
                        val rowPeriod = row.period
                        val start = rowPeriod.start
                        (rowBinding.title as TextView).text = AppUtils.formatMonthYear(activity, rowPeriod.mode, start)
                        // The hint defaults to the member-count plural. With both dates present,
                        // the range is prefixed through the two-part format.
                        var hint = AppUtils.getQuantityText(R.plurals.agency_days_remaining, row.members, activity)
                        if (start != null) {
                            val end = rowPeriod.end
                            if (end != null) {
                                hint = activity.getString(R.string.agency_archive_period_format, activity.getString(R.string.agency_period_range, AppUtils.formatDayFull(start), AppUtils.formatDayFull(end)), hint)
                            }
                        }
                        (rowBinding.hint as TextView).text = hint
                        (rowBinding.value as TextView).text = AppUtils.formatDurationText(activity, row.cents)
                        (rowBinding.root as LinearLayout).setOnClickListener(QuestionClickListener(activity, rowPeriod, rowBinding, 5))
                    }
                }
                if (state.hasContentAndError()) {
                    val prev = activity.flags
                    val fail = state.failures
                    if (fail != prev) {
                        activity.flags = fail
                        activity.toast.showOfflineBanner(activity.viewModel::refresh)
                    }
                }
                if (!state.hasContentAndError()) activity.toast.hideBannerIfShown()
                return Unit
            }

            2 -> return emitForCase2(value)

            3 -> {
                val state = value as ScreenState<DordeMexBrokerEarningsUi>
                val activity = this.activity as DordeMexBrokerEarningsActivity
                activity.refreshHandle?.let { if (!state.loading) it.scheduleHide() }
                RoundBuilder.bindLoadingState(state, (activity.binding.delegate as ViewDelegateHolder).content as DordeMexSkeletonLayout, activity.binding.avatarRow, activity.binding.refreshLayout, activity.viewModel::refresh)

                if (state.hasRecoverableError()) {
                    ActivityStyler.showActionDialog(activity, MessageType.INFO, activity.getString(R.string.portal_oops_title), activity.getString(R.string.portal_oops_message), { activity.finish() })
                    return Unit
                }

                val ui = state.content
                ui?.let {
                    val last = it.last
                    val mode = it.mode

                    if (last == null) {
                        activity.binding.lastTitle.setText(R.string.agency_owed_title)
                        activity.binding.lastSubtitle.setText(R.string.account_unknown_broker)
                        activity.binding.lastValue.setText(R.string.agency_home_connect_agency_failed)
                        activity.binding.lastAction.setOnClickListener(null)
                        // setOnClickListener sets the view clickable even when passed null, so
                        // clickability is cleared after it. The else branch sets a listener again,
                        // which makes the view clickable again.
                        activity.binding.lastAction.isClickable = false
                    } else {
                        // The label uses the period start, falling back to its end. An empty
                        // result selects the generic title.
                        val label = AppUtils.formatMonthYear(activity, mode, last.start ?: last.end)

                        val title = if (label.isEmpty()) activity.getString(R.string.agency_owed_title)
                                    else activity.getString(R.string.agency_last_settlement_title, label)
                        activity.binding.lastTitle.text = title
                        activity.binding.lastSubtitle.text = AppUtils.formatDurationText(activity, last.cents)

                        var info = activity.resources.getQuantityString(R.plurals.agency_preview_hours_value, last.achieved, AppUtils.formatDateLong(last.achieved))

                        val paidOn = last.paidOn
                        if (paidOn != null) {
                            val dateString = activity.getString(R.string.agency_invite_expires, AppUtils.formatDayCompact(paidOn))
                            info = activity.getString(R.string.agency_last_settlement_detail, info, dateString) ?: info
                        }
                        activity.binding.lastValue.text = info
                        activity.binding.lastAction.setOnClickListener(QuestionClickListener(activity, last, label, 7))
                    }

                    val running = it.running
                    (activity.binding.jobsCard as AgencyPicker).primaryView.visibility = if (running != null) View.VISIBLE else View.GONE

                    if (running != null) {
                        val displayStart = AppUtils.formatPeriodLabel(activity, mode, running.start ?: running.end)

                        // A missing settle date shows the unknown placeholder in every subtitle
                        // variant.
                        val safeEnd = running.settlesOn?.let { AppUtils.formatDayCompact(it) } ?: activity.getString(R.string.account_unknown_broker)

                        val cardTitle = if (displayStart.isEmpty()) activity.getString(R.string.agency_status_running)
                                      else activity.getString(R.string.agency_running_period_title, displayStart)

                        val settlesAt = running.settlesAfter
                        // With settlesAfter present, it both chooses the plural form and is shown
                        // formatted.
                        val subtitle = if (settlesAt != null) {
                            activity.resources.getQuantityString(R.plurals.agency_settles_after, settlesAt, AppUtils.formatDateLong(settlesAt), safeEnd)
                        } else {
                            activity.getString(R.string.home_settles_on, safeEnd)
                        }

                        MembersScreenHelper.bindSection(activity.binding.jobsCard as AgencyPicker, R.drawable.ic_circle_account, PortalColor.AMBER, cardTitle, subtitle)
                    }

                    val agencyPct = DateFormats.wrapInIsolate(DateFormats.formatPercent(it.sharePercent))

                    activity.binding.headerText.text = activity.getString(R.string.agency_help_summary, agencyPct)

                    val exData = it.example
                    activity.binding.examplesBlock.visibility = if (exData != null) View.VISIBLE else View.GONE

                    if (exData != null) {
                        val exTitle = exData.title
                        val exMsg = if (exTitle != null) activity.getString(R.string.agency_earn_message, DateFormats.wrapInIsolate(exTitle))
                                   else activity.getString(R.string.agency_home_connected)

                        (activity.binding.exampleTitle as TripleTextBinding).let {
                            MembersScreenHelper.bindKpi(it, exMsg, AppUtils.formatDurationText(activity, exData.agencyCents), null, R.color.dm_text_primary)
                        }
                        (activity.binding.exampleSubtitle as TripleTextBinding).let {
                            MembersScreenHelper.bindKpi(it, activity.getString(R.string.agency_locked_message), AppUtils.formatDurationText(activity, exData.brokerCents), null, R.color.dm_text_primary)
                        }

                        (activity.binding.exampleTitle as TripleTextBinding).value.setTextSize(2, 14.0f)
                        (activity.binding.exampleSubtitle as TripleTextBinding).value.setTextSize(2, 14.0f)
                    }

                    val periods = it.periods
                    // rowsCard and emptyCard are mutually exclusive on periods; the loading-more
                    // skeleton is independent of both.
                    activity.binding.rowsCard.visibility = if (periods.isNotEmpty()) View.VISIBLE else View.GONE
                    activity.binding.rowsSkeleton.visibility = if (it.loadingMore) View.VISIBLE else View.GONE
                    activity.binding.emptyCard.rootLayout.visibility = if (periods.isEmpty()) View.VISIBLE else View.GONE

                    if (periods.isEmpty()) {
                        MembersScreenHelper.showEmptyState(activity.binding.emptyCard, R.drawable.ic_layout_grid_line, PortalColor.PURPLE, activity.getString(R.string.attendance_hub_empty_title), activity.getString(R.string.broker_empty_body))
                    }

                    val container = activity.binding.periodContainer
                    while (container.childCount > periods.size) {
                        container.removeViewAt(container.childCount - 1)
                    }

                    while (container.childCount < periods.size) {
                        val view = activity.layoutInflater.inflate(R.layout.include_stat_row_compact, container, false)
                        container.addView(view)
                        StatRowBinding.bindCompact(view)
                    }

                    periods.forEachIndexed { index, period ->
                        val row = StatRowBinding.bindCompact(container.getChildAt(index))
                        row.divider.visibility = if (index > 0) View.VISIBLE else View.GONE

                        val icon = row.icon
                        val ctx = icon.context
                        icon.setImageResource(R.drawable.ic_layout_grid_line)
                        icon.imageTintList = ColorStateList.valueOf(ctx.getColor(R.color.dm_blue))
                        icon.backgroundTintList = ColorStateList.valueOf(ctx.getColor(R.color.dm_bg))

                        val start = period.start
                        val end = period.end
                        val primaryDate = start ?: end
                        val label = AppUtils.formatMonthYear(activity, mode, primaryDate)
                        // An empty month label falls back to the unknown placeholder. The raw
                        // label, possibly empty, is what the click listener receives.
                        row.label.text = if (label.isEmpty()) activity.getString(R.string.account_unknown_broker) else label

                        val rangeStr = if (start != null && end != null)
                            activity.getString(R.string.agency_settlement_range, AppUtils.formatDayFull(start), AppUtils.formatDayFull(end))
                            else null

                        val countStr = AppUtils.getQuantityText(R.plurals.agency_days_remaining, period.members, activity)
                        // The range is prefixed only when both dates exist; otherwise the hint is
                        // just the member count.
                        val hint = if (rangeStr != null) activity.getString(R.string.agency_payout_status_text, rangeStr, countStr) ?: countStr else countStr
                        row.hint.text = hint

                        row.value.text = AppUtils.formatDurationText(activity, period.cents)
                        row.footer.setOnClickListener(QuestionClickListener(activity, period, label, 8))
                    }
                }

                if (state.hasContentAndError()) {
                    val prev = activity.failureCount
                    val fail = state.failures
                    if (fail != prev) {
                        activity.failureCount = fail
                        activity.toast.showOfflineBanner(activity.viewModel::refresh)
                    }
                }
                if (!state.hasContentAndError()) activity.toast.hideBannerIfShown()
                return Unit
            }

            4 -> return emitForCase4(value)
            5 -> return emitForCase5(value)
            6 -> return emitForCase6(value)
            7 -> return emitForCase7(value)
            8 -> return emitForCase8(value)
            9 -> return emitForCase9(value)
            10 -> return emitForCase10(value)
            11 -> return emitForCase11(value)
            12 -> return emitForCase12(value)
            13 -> return emitForCase13(value)

            14 -> {
                val state = value as PasswordState
                val activity = this.activity as DordeMexPortalPasswordActivity
                // Success returns RESULT_OK to the caller before finishing.
                if (state == PasswordSuccess) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                    return Unit
                }
                // Only success and PortalFailedState are handled. Any other PasswordState throws.
                if (state !is PortalFailedState) throw NoWhenBranchMatchedException()
                activity.toast.showError(state.error)
                return Unit
            }

            15 -> return emitForCase15(value)
            16 -> return emitForCase16(value)
            17 -> return emitForCase17(value)
            18 -> return emitForCase18(value)
            19 -> return emitForCase19(value)
            20 -> return emitForCase20(value)
            else -> {
                (activity as AtomicReference<Any?>).set(value as ResultHolder)
                return Unit
            }
        }
    }
}
