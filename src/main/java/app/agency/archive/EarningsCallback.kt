package app.agency.archive

import com.solvifen.app.R
import android.util.TypedValue
import android.view.View
import app.agency.DateFormats
import app.agency.applyErrorStyle
import app.agency.applyMutedText
import app.agency.bindMemberCard
import app.agency.bindRow
import app.agency.getTintedDrawable
import app.agency.setStartDrawable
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
import app.ui.window.AgencyRowBinder
import app.util2.AppUtils
import app.bridge.DelayedInvoker
import app.vip.center.ActionClickListener
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerActivity
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.flow.FlowCollector
import app.agency.AchievedTargetUi
import app.agency.ActivityStyler
import app.agency.BrokerMemberUi
import app.agency.InviteStyle
import app.agency.bindKpi
import app.agency.formatCents
import app.agency.genCollectible
import app.agency.kmb
import app.agency.wrapInIsolate
import app.broker.agency.EmptyReason
import app.ui.util.LeadVisual
import app.text.stripEmoji
import app.ui.binding.AvatarRowBinding
import app.ui.binding.MultiLayoutRowBinding
import app.ui.util.bindOptionalText
import com.solvifen.app.core.network.model.DordeMexMembersSort
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerPeriodActivity
import android.content.res.ColorStateList
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.dordemex.brokers.DordeMexBrokerDetailUi
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokerDetailActivity
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout
import app.vip.center.ClickDispatcher
import app.ui.binding.HeaderBinding
import app.ui.binding.TripleTextBinding
import app.util.RoundBuilder
import app.bridge2.SkeletonBinding
import app.dordemex.brokers.BrokerPage
import app.dordemex.brokers.DordeMexBrokersUi
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokersActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity
import java.time.LocalDate
import agency2.Broker
import agency2.EmptyContent
import agency2.Ended
import agency2.EntryContent
import agency2.EntryNavClickListener
import agency2.Owner
import com.solvifen.app.feature.dordemex.ui.entry.DordeMexEntryActivity
import androidx.core.view.isVisible
import app.agency.TagStyler
import app.text.NicknameFormatter
import app.ui.binding.ItemInviteGroupBinding
import app.ui.binding.ItemInviteRowBinding
import app.util.AvatarBinder
import agency.AgencyRole
import com.solvifen.app.core.network.model.DordeMexInviteStatus
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInvitesActivity
import dordemex.invite.ActivityAction
import dordemex.invite.ExpiresInHours
import dordemex.invite.InviteDateGroup
import dordemex.invite.InviteStatus
import dordemex.invite.InviteTodayLabel
import dordemex.invite.InviteYesterdayLabel
import dordemex.invite.DordeMexInvitesPage
import dordemex.invite.OnDay
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import app.agency.formatAmount
import app.agency.formatPercent
import app.dordemex.CompleteProgress
import app.dordemex.Deduction
import app.dordemex.DordeMexMemberProgressUi
import app.dordemex.NoProgress
import app.dordemex.NoTargetState
import app.dordemex.ShareType
import app.dordemex.ShortTargetState
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMemberProgressActivity
import java.time.YearMonth
import java.time.ZoneOffset
import java.time.format.TextStyle
import java.util.Locale
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import app.agency.showEmptyState
import app.common.ClickHandler
import app.mapper.toRowModel
import app.dordemex.AllMembersFilter
import app.dordemex.BrokerFilter
import app.dordemex.DirectMembersFilter
import app.dordemex.DordeMexMembersEmptyState
import app.dordemex.DordeMexMembersActionHandler
import app.dordemex.DordeMexMembersPage
import app.dordemex.NoBrokerFilter
import app.ui.state.bindMemberCard
import app.voice.room.ActionFunction1
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity
import agency3.AgencyOwnerUi
import agency3.Between
import agency3.Face
import agency3.Running
import agency3.ToolClick
import app.agency.PulseAttachListener
import app.dispatch4.ReflectUtils
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.solvifen.app.feature.dordemex.ui.owner.DordeMexOwnerActivity
import app.mirolix.ActionEvent
import app.mirolix.ArchiveHistoryRow
import app.mirolix.CaptionRangeKey
import app.mirolix.DateFormats as HostDateFormats
import app.mirolix.DayKey
import app.mirolix.DialogHelper
import app.mirolix.EarningItemKey
import app.mirolix.EarningsSummaryItem
import app.mirolix.EmptyState as HostEmptyState
import app.mirolix.EmptyStateRow
import app.mirolix.ErrorState2
import app.mirolix.FooterState
import app.mirolix.HostArchiveState
import app.mirolix.MiroLixActions
import app.mirolix.HostEarningsState
import app.mirolix.HostEvent
import app.mirolix.HostSupportersState
import app.mirolix.ItemPosition
import app.mirolix.ListState
import app.mirolix.NoteItem
import app.mirolix.DateRangePreset
import app.mirolix.SectionItem
import app.mirolix.SkeletonState
import app.mirolix.StripState
import app.mirolix.SupporterItem
import app.mirolix.ToastEvent
import app.mirolix.Top3Section
import com.solvifen.app.core.network.model.HostEarningItemDto
import com.solvifen.app.feature.host.ui.MiroLixActivity
import com.solvifen.app.feature.host.ui.MiroLixArchiveActivity
import com.solvifen.app.feature.host.ui.HostEarningsActivity
import com.solvifen.app.feature.host.ui.HostSupportersActivity
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import kotlin.math.roundToInt
import android.text.Html
import android.text.TextUtils
import android.widget.ProgressBar
import app.invitation.InvitationFormat
import app.invitation.InviteTab
import app.invitation.InvitationActivityAction
import app.invitation.InvitationActivityRunnable
import app.invitation.InvitationUiState
import app.realtime.SupportConversationState
import app.realtime.SupportMessageState
import app.realtime.SupportState
import app.support.chat.MessageListUpdater
import app.support.chat.MessageSender2
import app.support.mapping.toMessageModel
import app.settings.ui.DispatchLambda
import app.ui.binding.ProfileBinding
import app.screen.ScreenTracker
import com.solvifen.app.feature.invitation.ui.InvitationActivity
import com.solvifen.app.feature.support.SupportChatActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexEarningsActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.AdaptedFunctionReference
import android.app.Activity
import android.widget.Space
import app.agency.portal.PasswordState
import app.agency.portal.PasswordSaved
import app.agency.portal.PasswordFailed
import app.bridge.ViewDelegateHolder
import app.broker.agency.DordeMexBrokerEarningsUi
import app.agency.AgencyPicker
import app.media.loader.QuestionClickListener
import app.rows.PeriodRowBinding
import app.ui.binding.StatRowBinding
import androidx.core.math.MathUtils
import app.voice.menu.ResultHolder

/**
 * One collector for the agency, host-center, invitation and support screens (a merged class):
 * kind selects the screen whose state or event an emission renders, and the function delegate
 * names the screen method it stands for.
 */
class EarningsCallback(@JvmField val target: Any?, @JvmField val kind: Int) :
    FlowCollector<Any?>, FunctionAdapter {
    private val activity: Any? get() = target

    // Flow collector that renders each emission on the screen selected by kind.


    /**
     * Each kind expects a specific state type and activity type. A mismatched value or activity
     * fails its cast with ClassCastException.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val state = value as ScreenState<SeatUpdate>
                val activity = activity as DordeMexArchiveActivity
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
                        val slip = item as DordeMexArchiveSlip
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
                        (stat.value as TextView).text = AppUtils.formatCents(activity, slip.ownerCents)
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
                        activity.emptyState.showOfflineBanner(activity.viewModel::refresh)
                    }
                }
                // Any state that is not "content plus error" hides the banner. This covers plain
                // loading, plain content and the early-return dialog path is excluded because it
                // returns first.
                if (!state.hasContentAndError()) activity.emptyState.hideBannerIfShown()
                return Unit
            }

            1 -> {
                val state = value as ScreenState<DordeMexEarningsUi>
                val activity = activity as DordeMexEarningsActivity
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
                        activity.binding.paidAmount.text = AppUtils.formatCents(activity, ownerEntitlement)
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
                            val agencyName = NicknameFormatter.decodeText(b.name).ifEmpty { activity.getString(R.string.account_unknown_broker) }
                            activity.getString(R.string.agency_broker_share_line, agencyName, DateFormats.wrapInIsolate(DateFormats.formatPercent(b.percent)), DateFormats.wrapInIsolate(DateFormats.formatCents(b.cents)))
                        }.reduceOrNull { acc, line -> activity.getString(R.string.agency_archive_period_format, acc, line) }
                        val layout = activity.binding.brokerLayout
                        // All rows are cleared and re-added on every emission, so repeated
                        // emissions never stack duplicate rows.
                        layout.removeAllViews()
                        activity.addEarningsRow(layout, R.color.dm_earnings_total, activity.getString(R.string.agency_total_earned), AppUtils.formatCents(activity, achieved), null, 96)
                        // The deduction row appears if there is a deduction amount or at least one
                        // broker. With brokers but zero cents it shows an unsigned zero.
                        if (last.cents > 0L || last.brokers.isNotEmpty()) {
                            var val1 = AppUtils.formatCents(activity, last.cents)
                            var pillText = activity.getString(R.string.agency_broker_adjust)
                            // The minus sign is prepended only for a positive deduction, before
                            // wrapping, so sign and amount are wrapped together.
                            if (last.cents > 0L) val1 = DateFormats.wrapInIsolate("−$val1")
                            activity.addEarningsRow(layout, R.color.dm_earnings_deduction, pillText, val1, brokerStr, 48)
                        }
                        activity.addEarningsRow(layout, R.color.dm_earnings_net, activity.getString(R.string.agency_net_earnings), AppUtils.formatCents(activity, ownerEntitlement), null, 80)
                        // Text is set even while hidden, so the footer is current if it becomes
                        // visible later.
                        activity.binding.footerView.visibility = if (last.receivedCents > 0L) View.VISIBLE else View.GONE
                        activity.binding.footerView.text = activity.getString(R.string.agency_received_payment, AppUtils.formatCents(activity, last.receivedCents))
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
                        (rowBinding.value as TextView).text = AppUtils.formatCents(activity, row.cents)
                        (rowBinding.root as LinearLayout).setOnClickListener(QuestionClickListener(activity, rowPeriod, rowBinding, 5))
                    }
                }
                if (state.hasContentAndError()) {
                    val prev = activity.flags
                    val fail = state.failures
                    if (fail != prev) {
                        activity.flags = fail
                        activity.loadingState.showOfflineBanner(activity.viewModel::refresh)
                    }
                }
                if (!state.hasContentAndError()) activity.loadingState.hideBannerIfShown()
                return Unit
            }

            2 -> return applyState(value).let { }

            3 -> {
                val state = value as ScreenState<DordeMexBrokerEarningsUi>
                val activity = activity as DordeMexBrokerEarningsActivity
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
                        activity.binding.lastSubtitle.text = AppUtils.formatCents(activity, last.cents)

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

                        bindRow(activity.binding.jobsCard as AgencyPicker, R.drawable.ic_circle_account, PortalColor.AMBER, cardTitle, subtitle)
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
                            bindKpi(it, exMsg, AppUtils.formatCents(activity, exData.agencyCents), null, R.color.dm_text_primary)
                        }
                        (activity.binding.exampleSubtitle as TripleTextBinding).let {
                            bindKpi(it, activity.getString(R.string.agency_locked_message), AppUtils.formatCents(activity, exData.brokerCents), null, R.color.dm_text_primary)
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
                        showEmptyState(activity.binding.emptyCard, R.drawable.ic_layout_grid_line, PortalColor.PURPLE, activity.getString(R.string.attendance_hub_empty_title), activity.getString(R.string.broker_empty_body))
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

                        row.value.text = AppUtils.formatCents(activity, period.cents)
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

            4 -> return renderBrokerMembers(value as ScreenState<*>).let { }
            5 -> return renderPeriod(value as ScreenState<*>).let { }
            6 -> return renderBrokerDetail(value as Any).let { }
            7 -> return renderBrokers(value as ScreenState<DordeMexBrokersUi>).let { }
            8 -> return renderBrokerPage(value as ScreenState<BrokerPage>).let { }
            9 -> return renderEntry(value as ScreenState<EntryContent>).let { }
            10 -> return renderInvitesState(value).let { }
            11 -> return renderMemberProgress(value).let { }
            12 -> return bindCollection(value as ScreenState<DordeMexMembersPage>).let { }
            13 -> return renderState4(value).let { }

            14 -> {
                val state = value as PasswordState
                val activity = activity as DordeMexPortalPasswordActivity
                // Success returns RESULT_OK to the caller before finishing.
                if (state == PasswordSaved) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                    return Unit
                }
                // Only PasswordSaved and PasswordFailed are handled. Any other PasswordState throws.
                if (state !is PasswordFailed) throw NoWhenBranchMatchedException()
                activity.rulesHelper.showError(state.error)
                return Unit
            }

            15 -> return handleEvent(value as HostEvent).let { }
            16 -> return renderArchive(value as HostArchiveState).let { }
            17 -> return renderEarnings(value as HostEarningsState).let { }
            18 -> return renderSupporters(value as HostSupportersState).let { }
            19 -> return renderInvitation(value as InvitationUiState).let { }
            20 -> return renderSupportChat(value as SupportState).let { }
            else -> {
                (activity as AtomicReference<Any?>).set(value as ResultHolder)
                return Unit
            }
        }
    }

    // Maps each kind value to a function reference that points at the matching
    // screen's render or event handler, bound to its receiver.

    /**
     * The kind and the activity must agree. Each branch casts activity to the class paired with
     * that number, so a mismatch throws ClassCastException here. Each call builds a new object,
     * and nothing is cached.
     */
    override fun getFunctionDelegate(): Function<*> = when (kind) {
        // The descriptor string must match the method's JVM signature exactly: the name, the
        // parameter as L<class>; and V for a void return. Renaming render or changing its
        // parameter type means updating this string too. Indices 0 to 13 all take
        // DordeMexScreenState.
        0 -> AdaptedFunctionReference(2, activity as DordeMexArchiveActivity, DordeMexArchiveActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        1 -> AdaptedFunctionReference(2, activity as DordeMexEarningsActivity, DordeMexEarningsActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        2 -> AdaptedFunctionReference(2, activity as DordeMexBrokerActivity, DordeMexBrokerActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        3 -> AdaptedFunctionReference(2, activity as DordeMexBrokerEarningsActivity, DordeMexBrokerEarningsActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        4 -> AdaptedFunctionReference(2, activity as DordeMexBrokerMembersActivity, DordeMexBrokerMembersActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        5 -> AdaptedFunctionReference(2, activity as DordeMexBrokerPeriodActivity, DordeMexBrokerPeriodActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        6 -> AdaptedFunctionReference(2, activity as DordeMexBrokerDetailActivity, DordeMexBrokerDetailActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        7 -> AdaptedFunctionReference(2, activity as DordeMexBrokersActivity, DordeMexBrokersActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        8 -> AdaptedFunctionReference(2, activity as DordeMexMembersOfBrokerActivity, DordeMexMembersOfBrokerActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        9 -> AdaptedFunctionReference(2, activity as DordeMexEntryActivity, DordeMexEntryActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        10 -> AdaptedFunctionReference(2, activity as DordeMexInvitesActivity, DordeMexInvitesActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        11 -> AdaptedFunctionReference(2, activity as DordeMexMemberProgressActivity, DordeMexMemberProgressActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        12 -> AdaptedFunctionReference(2, activity as DordeMexMembersActivity, DordeMexMembersActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        13 -> AdaptedFunctionReference(2, activity as DordeMexOwnerActivity, DordeMexOwnerActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        // Indices 14, 15 and 20 point at event handlers instead of render, so the name argument
        // and the descriptor must change together. The "\$" escapes Kotlin string templating, so a
        // literal $ stays in the string to mark the nested class.
        14 -> AdaptedFunctionReference(2, activity as DordeMexPortalPasswordActivity, DordeMexPortalPasswordActivity::class.java, "onEvent", "onEvent(Lcom/solvifen/app/feature/dordemex/ui/portal/DordeMexPortalPasswordViewModel\$Event;)V", 4)
        15 -> AdaptedFunctionReference(2, activity as MiroLixActivity, MiroLixActivity::class.java, "onEvent", "onEvent(Lcom/solvifen/app/feature/host/ui/MiroLixUiEvent;)V", 4)
        16 -> AdaptedFunctionReference(2, activity as MiroLixArchiveActivity, MiroLixArchiveActivity::class.java, "render", "render(Lcom/solvifen/app/feature/host/ui/HostArchiveState;)V", 4)
        17 -> AdaptedFunctionReference(2, activity as HostEarningsActivity, HostEarningsActivity::class.java, "render", "render(Lcom/solvifen/app/feature/host/ui/HostEarningsState;)V", 4)
        18 -> AdaptedFunctionReference(2, activity as HostSupportersActivity, HostSupportersActivity::class.java, "render", "render(Lcom/solvifen/app/feature/host/ui/HostSupportersState;)V", 4)
        19 -> AdaptedFunctionReference(2, activity as InvitationActivity, InvitationActivity::class.java, "render", "render(Lcom/solvifen/app/feature/invitation/ui/InvitationUiState;)V", 4)
        // Any kind above 20, or any negative value, falls through to the else branch. That branch
        // expects activity to be an AtomicReference. A new screen therefore needs its own numbered
        // branch, or it would be cast to AtomicReference and fail.
        20 -> AdaptedFunctionReference(2, activity as SupportChatActivity, SupportChatActivity::class.java, "onSupportEvent", "onSupportEvent(Lcom/solvifen/app/core/realtime/ChatRealtimeClient\$SupportEvent;)V", 4)
        else -> AdaptedFunctionReference(2, activity as AtomicReference<*>, AtomicReference::class.java, "set", "set(Ljava/lang/Object;)V", 4)
    }

    // Equality and hash code follow the wrapped function delegate returned by a().


    /**
     * Two objects are equal only when other also implements both FlowCollector<*> and f_2
     * and its getFunctionDelegate() compares equal by ==; anything else, null included, gives false. Arity is never
     * compared, so callbacks with different kind values but equal getFunctionDelegate() are equal.
     */
    override fun equals(other: Any?): Boolean {
        return when (kind) {
          // Every branch, including else, runs the same test, so the result never depends on
          // kind.
          0 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            1 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            2 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            3 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            4 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            5 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            6 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            7 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            8 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            9 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            10 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            11 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            12 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            13 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            14 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            15 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            16 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            17 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            18 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            19 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            20 -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            else -> other is FlowCollector<*> && other is kotlin.jvm.internal.FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
        
}
    }

    /**
     * Hashes only getFunctionDelegate(), the value equals compares, so equal callbacks always get equal hash codes,
     * as hash-based sets and maps require.
     */
    override fun hashCode(): Int {
        return when (kind) {
            // All branches return the same value whatever kind holds.
            0 -> getFunctionDelegate().hashCode()
            1 -> getFunctionDelegate().hashCode()
            2 -> getFunctionDelegate().hashCode()
            3 -> getFunctionDelegate().hashCode()
            4 -> getFunctionDelegate().hashCode()
            5 -> getFunctionDelegate().hashCode()
            6 -> getFunctionDelegate().hashCode()
            7 -> getFunctionDelegate().hashCode()
            8 -> getFunctionDelegate().hashCode()
            9 -> getFunctionDelegate().hashCode()
            10 -> getFunctionDelegate().hashCode()
            11 -> getFunctionDelegate().hashCode()
            12 -> getFunctionDelegate().hashCode()
            13 -> getFunctionDelegate().hashCode()
            14 -> getFunctionDelegate().hashCode()
            15 -> getFunctionDelegate().hashCode()
            16 -> getFunctionDelegate().hashCode()
            17 -> getFunctionDelegate().hashCode()
            18 -> getFunctionDelegate().hashCode()
            19 -> getFunctionDelegate().hashCode()
            20 -> getFunctionDelegate().hashCode()
            else -> getFunctionDelegate().hashCode()
        
}
    }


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
        RoundBuilder.bindLoadingState(
            state,
            binding.skeleton.root,
            binding.stateHost,
            binding.content,
            activity.viewModel::refresh,
        )

        // A failed first load skips all binding and the banner handling below.
        if (state.showInitialError) {
            // Nothing to show and the load failed; the dialog closes the screen.
            ActivityStyler.showActionDialog(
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
                setStartDrawable(header.roleText, 2131232253, 13f, android.R.color.white)
                val percent = ui.percent
                header.percentText.text = DateFormats.wrapInIsolate(DateFormats.formatPercent(percent))
                setStartDrawable(header.percentText, 2131232260, 12f, android.R.color.white)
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
                                AppUtils.getQuantityText(2131755048, daysLeft, activity)
                            }
                        }
                        setStartDrawable(periodBadge, 2131232244, 14f, android.R.color.white)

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
                    val amount = AppUtils.formatCents(activity, last.cents)
                    // Days are truncated to an Int for plural selection. When days is null the
                    // card has no caption.
                    val caption = last.days?.let { days ->
                        val count = days.toInt()
                        activity.resources.getQuantityString(2131755040, count, AppUtils.formatDateLong(count))
                    }
                    bindKpi(lastCard, title, amount, caption, 2131100057)
                    lastCard.root.setOnClickListener(ActionClickListener(activity, last, ui, 6))
                } else {
                    bindKpi(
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
                    bindKpi(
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
                    bindMemberCard(
                        AgencyListItemBinding.bind(container.getChildAt(index)),
                        member,
                        index == 0,
                        DelayedInvoker(activity, 9, member)::invoke,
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
                bindRow(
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



/**
 * The cast throws ClassCastException unless activity is a DordeMexBrokerMembersActivity, so this
 * renderer only fits that screen.
 */
private suspend fun renderBrokerMembers(state: ScreenState<*>): Unit = with(activity as DordeMexBrokerMembersActivity) {
        // The refresh indicator is hidden only once loading has finished, so it stays up while a
        // refresh is still running.
        if (!state.loading) refreshHandle?.scheduleHide()

        val skel = binding.skeletonMemberList.root
        val main = binding.layoutCurrentMembershipCard
        val error = binding.tableMembershipPrograms
        RoundBuilder.bindLoadingState(
            state,
            skel,
            error,
            main,
            viewModel::refresh,
        )

        if (state.hasRecoverableError()) {
            // Load failure: the dialog's action closes the Activity.
            ActivityStyler.showActionDialog(
                activity       = this,
                type           = MessageType.INFO,
                title          = getString(R.string.my_agency_load_failed_title),
                message        = getString(R.string.my_agency_load_failed_message),
                onConfirm      = { finish() },
            )
            // Returning here leaves the old content and banner untouched while the dialog is up.
            return
        }

        val data = state.content
        if (data != null) {
            val query = data.query

            // While a new query loads on top of the old content, the list is dimmed.
            val loadingOnTop = state.loading && query != viewModel.query.value

            val mapped = query.id
            // A non-empty search term with no rows is a "no match" case. Any non-digit makes it a
            // name search, so "12a" gives NO_NAME and "1234" gives NO_ID. An empty term with no
            // rows means the agency has no members.
            val emptyReason = when {
                data.rows.isNotEmpty() -> EmptyReason.NONE
                mapped.isNotEmpty()    -> if (mapped.any { !it.isDigit() })
                    EmptyReason.NO_NAME
                else
                    EmptyReason.NO_ID
                else                   -> EmptyReason.NO_MEMBERS
            }

            // Summary card is hidden only when the agency has no members at all.
            binding.summaryCard.content.visibility = if (emptyReason != EmptyReason.NO_MEMBERS) View.VISIBLE else View.GONE
            binding.listContainer.visibility = if (emptyReason == EmptyReason.NONE) View.VISIBLE else View.GONE

            binding.bottomLayout.visibility  = if (data.rows.isNotEmpty()) View.VISIBLE else View.GONE

            binding.skeletonView.visibility = if (data.loadingMore) View.VISIBLE else View.GONE
            binding.headerLayout.alpha = if (loadingOnTop) 0.5f else 1.0f

            // The "me at" wording is used when the current user is part of the shown result.
            val total = data.total
            val selfId = data.selfId
            // With a search term, this is true only when the user's own row was returned.
            // Unfiltered, any total above zero counts.
            val selfIn = selfId != null &&
                    if (query.id.isNotEmpty()) data.rows.any { it.userId == selfId } else total > 0
            binding.subtitleText.text = if (selfIn) {
                // The plural is picked from the exact total, while the number shown is abbreviated
                // by kmb().
                resources.getQuantityString(R.plurals.my_agency_me_at_of_max,
                    total, total.toLong().kmb().wrapInIsolate())
            } else {
                resources.getQuantityString(R.plurals.three_persons,
                    total, total.toLong().kmb().wrapInIsolate())
            }

            binding.titleText.text = getString(
                when (query.sort) {
                    DordeMexMembersSort.GOLD   -> R.string.my_agency_sort_gold
                    DordeMexMembersSort.HOURS  -> R.string.my_agency_sort_hours
                    DordeMexMembersSort.DAYS   -> R.string.my_agency_sort_days
                    DordeMexMembersSort.JOINED -> R.string.my_agency_sort_joined
                },
            )

            binding.recyclerSection.chipRow.visibility =
                if (emptyReason == EmptyReason.NONE) View.GONE else View.VISIBLE
            when (emptyReason) {
                EmptyReason.NONE -> Unit
                EmptyReason.NO_MEMBERS -> showEmptyState(binding.recyclerSection,
                    iconRes       = R.drawable.ic_person_slash,
                    colors      = PortalColor.GREEN,
                    title         = getString(R.string.my_agency_empty_title),
                    subtitle       = getString(R.string.my_agency_empty_subtitle),
                    actionText   = getString(R.string.my_agency_invite_button),
                    actionStyle   = InviteStyle.BROKER,
                    actionIcon = R.drawable.ic_share,
                    onAction   = { openInviteSheet() },
                )
                EmptyReason.NO_ID, EmptyReason.NO_NAME -> {
                    showEmptyState(binding.recyclerSection,
                        iconRes       = R.drawable.ic_users,
                        colors      = PortalColor.PURPLE,
                        title         = getString(
                            if (emptyReason == EmptyReason.NO_ID) R.string.my_agency_no_id_title
                            else R.string.my_agency_no_name_title,
                        ),
                        subtitle       = getString(R.string.my_agency_no_match_subtitle),
                    )
                }
            }

            // 🥇🥈🥉 medals only when the current query is "Gold + unfiltered".
            val showMedals = query.sort == DordeMexMembersSort.GOLD && query.id.isEmpty()
            val rows = data.rows.mapIndexed { idx, dto ->
                val rank = if (showMedals) idx + 1 else null
                val userId = dto.userId
                // Falls back to the numeric user id when no special id is set.
                val displayId = dto.specialIdCode
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
                    ?: dto.userId.toString()
                BrokerMemberUi(
                    userId         = userId,
                    name           = dto.userNickName ?: "",
                    avatar         = dto.userAvatar,
                    displayId      = displayId,
                    gold           = dto.earnedTicket,
                    target         = AchievedTargetUi(dto.achievedTargetTitle),
                    rank           = rank,
                    hours          = dto.totalHours,
                    daysMet        = dto.daysMet,
                )
            }
            val stackLayout = binding.headerLayout
            // Existing rows are reused. Extras are removed from the end and missing ones inflated,
            // so 5 children with 3 rows drops the last 2 before rebinding by index.
            while (stackLayout.childCount > rows.size)
                stackLayout.removeViewAt(stackLayout.childCount - 1)
            while (stackLayout.childCount < rows.size)
                AvatarRowBinding.inflate(layoutInflater, stackLayout)
            rows.forEachIndexed { i, vm ->
                AvatarRowBinding.bind(stackLayout.getChildAt(i)).genCollectible(vm, i == 0) {
                    onFansMigrate(vm.userId, vm.avatar, vm.name, vm.displayId)
                }
            }
        }
        if (state.hasContentAndError()) {
            val stamp = state.failCount
            // The banner shows once per new failCount value, so re-renders with the same failure
            // don't show it again.
            if (stamp != updateAtState) {
                updateAtState = stamp
                toast.showOfflineBanner(viewModel::refresh)
            }
        }
        // The banner is dismissed as soon as the state is no longer content plus error.
        if (!state.hasContentAndError()) toast.hideBannerIfShown()
    }

    /**
     * The cast throws ClassCastException unless activity is a DordeMexBrokerPeriodActivity.
     */
    private suspend fun renderPeriod(state: ScreenState<*>): Unit = with(activity as DordeMexBrokerPeriodActivity) {
        if (!state.loading) refreshController?.scheduleHide()

        val skel = binding.skeletonBrokerPeriod.root
        val main = binding.layoutFloatingSections
        val error = binding.tabCellStyle
        RoundBuilder.bindLoadingState(
            state,
            skel,
            error,
            main,
            viewModel::refresh,
        )

        if (state.hasRecoverableError()) {
            ActivityStyler.showActionDialog(
                activity       = this,
                type           = MessageType.INFO,
                title          = getString(R.string.my_agency_load_failed_title),
                message        = getString(R.string.my_agency_load_failed_message),
                onConfirm      = { finish() },
            )
            return
        }

        val data = state.content
        if (data != null) {
            // Without a title extra, the header shows the formatted period.
            if (intent.getStringExtra("title").isNullOrEmpty()) {
                val formatted = AppUtils.formatMonthYear(this, data.mode, data.start)
                if (formatted.isNotEmpty()) binding.sectionBinding.textView.text = formatted
            }

            bindKpi(binding.footerBinding,
                label = getString(R.string.broker_kpi_members),
                value = data.members.toLong().kmb()
                    .wrapInIsolate(),
                note = null, valueColor = R.color.palette_text,
            )
            bindKpi(binding.itemBinding,
                label = getString(R.string.broker_kpi_achieved),
                value = data.achieved.toLong().kmb()
                    .wrapInIsolate(),
                note = null, valueColor = R.color.palette_text,
            )
            bindKpi(binding.emptyBinding,
                label = getString(R.string.broker_kpi_total_earnings),
                value = (data.cents.formatCents() + " " + getString(R.string.common_usd))
                    .wrapInIsolate(),
                note = null, valueColor = R.color.palette_accent,
            )
            // This is set after bindKpi, so 15sp is the last size applied to the earnings value.
            binding.emptyBinding.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)

            // Hide only the inner card when there are no members.
            val hasMembers = data.rows.isNotEmpty()
            binding.contentLayout.visibility = if (hasMembers) View.VISIBLE else View.GONE
            binding.skeletonView.visibility =
                if (data.loadingMore) View.VISIBLE else View.GONE
            binding.recyclerBinding.chipRow.visibility =
                if (hasMembers) View.GONE else View.VISIBLE

            if (!hasMembers) {
                showEmptyState(binding.recyclerBinding,
                    iconRes  = R.drawable.ic_person_slash,
                    colors = PortalColor.GREEN,
                    title    = getString(R.string.broker_collect_empty_title),
                    subtitle  = getString(R.string.broker_collect_empty_message),
                )
            }

            // Rows render unconditionally; their card is hidden when there are none.
            val stackLayout = binding.bottomLayout
            while (stackLayout.childCount > data.rows.size)
                stackLayout.removeViewAt(stackLayout.childCount - 1)
            while (stackLayout.childCount < data.rows.size)
                // The row is inflated with attachToRoot false and then added by hand, so each loop
                // pass adds exactly one child.
                MultiLayoutRowBinding.bind(layoutInflater.inflate(R.layout.item_broker_period_row, stackLayout, false).also { stackLayout.addView(it) })
            for (i in data.rows.indices) {
                val item = MultiLayoutRowBinding.bind(stackLayout.getChildAt(i))
                val entry = data.rows[i]
                val row = entry.member
                // This view is shown on every row except the first.
                item.quaternaryView.visibility = if (i > 0) View.VISIBLE else View.GONE
                // A name that is empty after emoji stripping falls back to the "unknown" string.
                // The same text feeds both the avatar placeholder and the label.
                val secondaryName = row.displayName.stripEmoji()
                    .ifEmpty { getString(R.string.common_unknown) }
                AgencyRowBinder.bindAvatarPlaceholder(
                    avatar      = item.tertiaryView,
                    id      = row.userId,
                    name = secondaryName,
                    imageUrl   = row.avatarUrl,
                    textSizeSp      = 15f,
                )
                item.seventhView.text = secondaryName
                item.eighthView.bindOptionalText(row.achievedTarget?.title)
                item.fifthView.text = row.earnedTicket.kmb().wrapInIsolate()
                // Gold icon after the amount, sized relative to the text.
                val goldIcon = item.fifthView.context.getDrawable(R.drawable.ic_gold_coin)?.mutate()
                // setCompoundDrawablesRelative draws with the drawable's own bounds, so they must
                // be set first. With a 40px text size the icon is 42px and the padding 12px.
                val iconSize = (item.fifthView.textSize * 1.05f).toInt()
                goldIcon?.setBounds(0, 0, iconSize, iconSize)
                item.fifthView.compoundDrawablePadding = (item.fifthView.textSize * 0.3f).toInt()
                item.fifthView.setCompoundDrawablesRelative(null, null, goldIcon, null)
                item.secondaryView.text = LeadVisual.formatBoldArgs(this, R.string.broker_kpi_total_cents, entry.agencyCents.formatCents())
                item.sixthView.text = LeadVisual.formatBoldArgs(this, R.string.broker_kpi_share_cents, entry.shareCents.formatCents())
                item.sixthView.setTextColor(getColor(R.color.palette_accent))
            }
        }
        if (state.hasContentAndError()) {
            val stamp = state.failCount
            // Same rule as the members screen: the banner shows once per new failCount value.
            if (stamp != updateAtState) {
                updateAtState = stamp
                stateView.showOfflineBanner(viewModel::refresh)
            }
        }
        if (!state.hasContentAndError()) stateView.hideBannerIfShown()
    }

    /**
     * activity is held as Any and cast to DordeMexBrokerDetailActivity on each render.
     */


    /**
     * Renders a broker detail state into the activity's views. This is either an error dialog, or
     * the broker data plus the offline banner state.
     */
    private suspend fun renderBrokerDetail(screenState: Any): Unit {
        val state = screenState as ScreenState<*>
        val activity = activity as DordeMexBrokerDetailActivity
        // The refresh indicator is scheduled to hide only once loading has finished, so it stays
        // visible during a reload.
        if (!state.isLoading) {
            activity.refreshController?.scheduleHide()
        }
        // The skeleton, error and content views are bound from the state before any data-specific
        // binding below.
        RoundBuilder.bindLoadingState(
            state,
            activity.binding.skeleton.root as DordeMexSkeletonLayout,
            activity.binding.errorState,
            activity.binding.content,
            activity.viewModel::refresh
        )
        if (state.isError) {
            // On error a dialog is shown, and dismissing it closes the activity.
            ActivityStyler.showActionDialog(
                activity = activity,
                type = MessageType.INFO,
                title = activity.getString(R.string.broker_detail_unavailable_title),
                message = activity.getString(R.string.broker_detail_unavailable_message),
                onConfirm = activity::finish,
            )
        } else {
            val data = state.data as DordeMexBrokerDetailUi?
            if (data != null) {
                val bs = data.broker
                // An empty sanitized name falls back to the "unknown" string. The same value feeds
                // the avatar, the name text and the members modal.
                val name = NicknameFormatter.decodeText(bs.name).takeIf { it.isNotEmpty() }
                    ?: activity.getString(R.string.unknown)
                AgencyRowBinder.bindAvatarPlaceholder(
                    textSizeSp = 20f,
                    id = bs.userId,
                    avatar = activity.binding.avatar,
                    name = name,
                    imageUrl = bs.avatar
                )

                activity.binding.nameText.text = name
                var idPart = activity.getString(R.string.id_value, DateFormats.wrapInIsolate(bs.displayId))
                val sinceMs = bs.since
                // since is converted as epoch seconds and appended to the id text only when
                // present. Otherwise the id text stands alone.
                idPart = if (sinceMs != null) {
                    val since = activity.getString(
                        R.string.broker_since_value,
                        DateFormats.wrapInIsolate(
                            DateFormats.epochSecondsToDate(sinceMs.toLong()).format(DateFormats.dateFormat)
                        )
                    )
                    activity.getString(R.string.broker_id_with_since, idPart, since)
                } else idPart
                activity.binding.idText.text = idPart

                if (data.active) {
                    val statusBadge = activity.binding.statusBadge
                    val label = activity.getString(R.string.active)
                    val context = statusBadge.context
                    statusBadge.backgroundTintList =
                        ColorStateList.valueOf(context.getColor(R.color.colorPositiveSoftBg))
                    statusBadge.setTextColor(context.getColor(R.color.colorPositive))
                    // Clearing the compound drawables leaves the badge showing only text in both
                    // states.
                    statusBadge.setCompoundDrawablesRelative(null, null, null, null)
                    statusBadge.text = label
                } else {
                    val statusBadge = activity.binding.statusBadge
                    val label = activity.getString(R.string.inactive)
                    val context = statusBadge.context
                    statusBadge.backgroundTintList =
                        ColorStateList.valueOf(context.getColor(R.color.color_card_alt))
                    statusBadge.setTextColor(context.getColor(R.color.color_muted))
                    statusBadge.setCompoundDrawablesRelative(null, null, null, null)
                    statusBadge.text = label
                }

                bindKpi(
                    kpi = activity.binding.inviteCodeRow,
                    label = activity.getString(R.string.invite_code_label),
                    value = DateFormats.wrapInIsolate(
                        bs.code.takeIf { it.isNotEmpty() } ?: activity.getString(R.string.unknown)
                    ),
                    note = null,
                    valueColor = R.color.color_text_primary
                )
                bindKpi(
                    kpi = activity.binding.percentageRow,
                    label = activity.getString(R.string.percentage_label),
                    value = DateFormats.wrapInIsolate(DateFormats.formatPercent(bs.percent)),
                    note = null,
                    valueColor = R.color.color_info_d
                )
                bindKpi(
                    kpi = activity.binding.membersRow,
                    label = activity.getString(R.string.members_label),
                    value = DateFormats.wrapInIsolate(DateFormats.formatAmount(bs.members.toLong())),
                    note = null,
                    valueColor = R.color.color_text_primary
                )
                // This runs after bindKpi, so this size is the last one applied to these value
                // views.
                listOf(
                    activity.binding.inviteCodeRow,
                    activity.binding.percentageRow,
                    activity.binding.membersRow
                ).forEach { it.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f) }
                val percentValue = activity.binding.percentageRow.value
                percentValue.setCompoundDrawablesRelative(
                    getTintedDrawable(
                        percentValue.context,
                        R.drawable.ic_info,
                        13f,
                        R.color.color_info_d,
                    ),
                    null,
                    null,
                    null
                )
                // 4dp converted to pixels and truncated, e.g. density 2.625 gives 10.5, stored as
                // 10 px.
                activity.binding.percentageRow.value.compoundDrawablePadding =
                    (4 * activity.resources.displayMetrics.density).toInt()

                val inviteCode = bs.code
                // The copy click and its accessibility label are set only for a non-empty code. An
                // empty code is displayed as "unknown" above.
                if (inviteCode.isNotEmpty()) {
                    val copyBg = activity.binding.inviteCodeRow.root
                    copyBg.setOnClickListener { AppUtils.copyToClipboard(copyBg.context, inviteCode) }
                    ViewCompat.replaceAccessibilityAction(
                        copyBg,
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                        copyBg.context.getString(R.string.vip_center_invite_code_copy),
                        null
                    )

                    activity.binding.inviteCodeRow.value.setCompoundDrawablesRelative(
                        null,
                        null,
                        activity.getDrawable(R.drawable.ic_copy)?.mutate()?.apply {
                            val size = (13 * activity.resources.displayMetrics.density).toInt()
                            setBounds(0, 0, size, size)
                            setTint(activity.getColor(R.color.color_muted))
                        },
                        null
                    )
                    activity.binding.inviteCodeRow.value.compoundDrawablePadding =
                        (4 * activity.resources.displayMetrics.density).toInt()
                }
                // A null period label selects the plain label variants in the achieved, commission
                // and studio commission rows below.
                val lang = AppUtils.formatPeriodLabel(activity, data.lastPeriodKey)
                listOf(
                    activity.binding.runningRow,
                    activity.binding.studioCommissionRow,
                    activity.binding.achievedRow,
                    activity.binding.commissionRow
                ).forEach {
                    it.label.maxLines = 2
                    it.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f)
                }
                val runningDate = data.agency.runningStart
                val runningText = AppUtils.formatRunningPeriod(activity, data.agency.mode, runningDate)
                bindKpi(
                    kpi = activity.binding.runningRow,
                    label = if (runningText.isEmpty()) {
                        activity.getString(R.string.agency_running_label)
                    } else {
                        activity.getString(R.string.agency_running_label_month, runningText)
                    },
                    value = "",
                    note = null,
                    valueColor = R.color.color_text_primary
                )
                // The running row's value is bound as empty text, and this call styles that same
                // value view from the gold field.
                AppUtils.applyGoldStyle(
                    tv = activity.binding.runningRow.value,
                    gold = bs.gold,
                )
                // The achieved row is shown only when both values are present. The nested lets
                // below bind it under the same condition, so a hidden row is left unbound.
                activity.binding.achievedRow.root.visibility = if (
                    data.lastAchieved != null && data.lastMembers != null
                ) View.VISIBLE else View.GONE
                data.lastAchieved?.let { achieved ->
                    data.lastMembers?.let { lastMembers ->
                        bindKpi(
                            kpi = activity.binding.achievedRow,
                            label = if (lang != null) {
                                activity.getString(R.string.agency_achieved_by_label_period, lang)
                            } else {
                                activity.getString(R.string.agency_achieved_by_label)
                            },
                            value = activity.getString(
                                R.string.agency_achieved_value,
                                AppUtils.formatDateLong(achieved.toInt()),
                                AppUtils.formatDateLong(lastMembers.toInt())
                            ),
                            note = null,
                            valueColor = R.color.color_text_primary
                        )
                    }
                }
                bindKpi(
                    kpi = activity.binding.commissionRow,
                    label = if (lang != null) {
                        activity.getString(R.string.your_commission_label_period, lang)
                    } else {
                        activity.getString(R.string.your_commission_label)
                    },
                    value = AppUtils.formatCents(activity, data.lastBrokerCents),
                    note = null,
                    valueColor = R.color.colorPositive
                )
                bindKpi(
                    kpi = activity.binding.studioCommissionRow,
                    label = if (lang != null) {
                        activity.getString(R.string.agency_studio_commission_label_period, lang)
                    } else {
                        activity.getString(R.string.agency_studio_commission_label)
                    },
                    value = AppUtils.formatCents(activity, data.lastOwnerCents),
                    note = null,
                    valueColor = R.color.color_info_d
                )
                val members = data.members
                // The whole members section is hidden when the member list is null. An empty list
                // instead shows the section with its empty view.
                activity.binding.membersSection.visibility = if (members != null) {
                    View.VISIBLE
                } else View.GONE
                if (members != null) {
                    activity.binding.membersTitle.text = activity.getString(
                        R.string.broker_members_title,
                        DateFormats.wrapInIsolate(DateFormats.formatAmount(data.membersTotal.toLong()))
                    )

                    // "View all" appears only when the server total exceeds the rows shown, e.g.
                    // membersTotal 25 with 10 members loaded.
                    activity.binding.viewAllMembers.visibility =
                        if (data.membersTotal > members.size) View.VISIBLE else View.GONE
                    // The modal gets the data and name from this render. Each render replaces the
                    // listener, so it never opens with stale data.
                    activity.binding.viewAllMembers.setOnClickListener {
                        BrokerMembersModal(
                            activity,
                            data,
                            name
                        ).show()
                    }

                    activity.binding.membersEmpty.visibility =
                        if (members.isEmpty()) View.VISIBLE else View.GONE
                    val container = activity.binding.membersContainer
                    val childCount = container.childCount
                    // Rebuild the member rows only when their count changed
                    if (childCount != members.size) {
                        // Rebuilding means removing every child first, so rows inflated below are
                        // exactly members.size long and index i lines up with members[i].
                        container.removeAllViews()
                        repeat(members.size) {
                            MultiLayoutRowBinding.inflate(
                                activity.layoutInflater,
                                container,
                            )
                        }
                    }
                    // Rows are looked up by index, which relies on the container holding exactly
                    // members.size children after the rebuild check above.
                    members.forEachIndexed { i, member ->
                        bindMemberCard(
                            binding = MultiLayoutRowBinding.bindExpanded(container.getChildAt(i)),
                            member = member,
                            hideDivider = i == 0,
                            onClick = {
                                activity.viewModel.toggleFavourite(member)
                            }
                        )
                    }
                }
            }
            // The offline banner is shown once for each new failure count
            if (state.hasContentAndError().takeIf { it } != null && activity.scratchInt != state.failures) {
                // Storing the failure count means a later render with the same count does not show
                // the banner again; a new failure count shows it once more.
                activity.scratchInt = state.failures
                activity.stateView.showOfflineBanner(activity.viewModel::refresh)
            } else if (!state.hasContentAndError()) {
                activity.stateView.hideBannerIfShown()
            }
        }
    }

    // Renders the broker list and the member list of the agency screens from their view state.

    @Suppress("UNCHECKED_CAST")
    private suspend fun renderBrokers(state: ScreenState<DordeMexBrokersUi>)
    {
        val screenState = state 
        run {
            val act = activity as DordeMexBrokersActivity
            // The loading dialog stays up while a load is in progress and is dismissed on any
            // later state.
            if (!screenState.loading)
                act.loadingDialog?.dismiss()
            val b = act.binding
            RoundBuilder.bindLoadingState(
                screenState,
                (b.gridItemOne as SkeletonBinding).delegate,
                b.inputField,
                b.sectionLayout,
                act.viewModel::refresh
            )
            val ui = screenState.content
            // A recoverable error opens a dialog that closes the screen on dismiss, and the early
            // return skips content binding and the banner update.
            if (screenState.hasRecoverableError()) {
                ActivityStyler.showActionDialog(
                    activity = act,
                    type = MessageType.INFO,
                    title = act.getString(R.string.dialog_error_title),
                    message = act.getString(R.string.dialog_error_message),
                    onConfirm = { act.finish() }
                )
                return
            }
            if (ui != null) {
                val items = ui.brokers
                val empty = items.isEmpty()
                // With no brokers, the list sections are hidden and the empty view is shown
                // instead.
                b.thumbView.visibility = if (empty) View.GONE else View.VISIBLE
                b.toolbarLayout.visibility = if (empty) View.GONE else View.VISIBLE
                b.tabView.root.visibility = if (empty) View.GONE else View.VISIBLE
                b.progressBar.emptyView.visibility = if (empty) View.VISIBLE else View.GONE

                val periodLabel = AppUtils.formatYearPeriod(
                    act,
                    ui.lastPeriodKey
                )
                val countT = AppUtils.formatDateLong(ui.brokersCount)

                b.titleText.setText(countT)

                val membersCount = ui.agency.membersCount
                val brokersCount = ui.activeBrokers
                val subtitle =
                    if (membersCount != null) {
                        act.getString(
                            R.string.my_agency_brokers_subtitle_members,
                            AppUtils.formatDateLong(brokersCount),
                            AppUtils.formatDateLong(membersCount.toInt())
                        ) ?: AppUtils.formatDateLong(
                            brokersCount
                        )// fallback
                    } else {
                        AppUtils.formatDateLong(brokersCount)
                    }
                b.subtitleText.setText(subtitle)

                val prevText =
                    AppUtils.formatCents(act, ui.lastSharesCents)

                // With no period label, a fixed "empty" variant of the previous-period text is
                // used.
                val periodValue =
                    periodLabel?.let { act.getString(R.string.my_agency_period_prev_label, it) }
                        ?: act.getString(R.string.my_agency_period_prev_label_empty)

                b.counterView.text = periodValue
                b.tailView.text = prevText

                val agency = ui.agency
                val nextMonthText =
                    AppUtils.formatMonthName(
                        act,
                        agency.mode,
                        agency.runningStart
                    )
                // An empty month name selects the intro text variant that has no month
                // placeholder.
                val introText =
                    if (nextMonthText.isEmpty()) act.getString(R.string.my_agency_members_intro_without_month)
                    else act.getString(
                        R.string.my_agency_members_intro_with_month,
                        nextMonthText
                    )
                val parent = b.buttonLayout
                // Rows are rebuilt from scratch only when the count changes; otherwise the
                // existing child views are rebound in place, which assumes each child at an index
                // is still a detailed metric row.
                val needRebuild = parent.childCount != items.size
                if (needRebuild) {
                    parent.removeAllViews()
                }
                fun rowBinding(index: Int): MultiLayoutRowBinding {
                    if (needRebuild) {
                        // Inflating with attachToRoot false returns the row itself rather than the
                        // parent, so it is added explicitly. In rebuild mode rows are appended, so
                        // this helper must be called with indexes in ascending order, as the
                        // forEachIndexed below does.
                        val row = act.layoutInflater.inflate(R.layout.row_agency_metric_detailed,
                            parent,
                            false)
                        parent.addView(row)
                        return MultiLayoutRowBinding.bindDetailed(row)
                    } else {
                        val row = parent.getChildAt(index)
                        return MultiLayoutRowBinding.bindDetailed(row)
                    }
                }
                // Captured once so every row's "days ago" text is measured against the same day,
                // even if rendering crosses midnight.
                val JalJalCal = LocalDate.now()
                items.forEachIndexed { index, item ->
                    rowBinding(index).run {
                        // The first row has no divider above it.
                        dividerView.visibility = if (index == 0) View.GONE else View.VISIBLE

                        val name =
                            NicknameFormatter.decodeText(item.name).ifEmpty {
                                act.getString(R.string.my_agency_metric_total_gold_pending_title)
                            }

                        val headerBinding = headerBinding as HeaderBinding
                        AgencyRowBinder.bindAvatarPlaceholder(
                            16f,
                            item.userId,
                            headerBinding,
                            name,
                            item.avatar
                        )

                        actionView.text = name

                        badgeView.apply {
                            // Show badge for inactive broker OR when percent is 0
                            val shouldShowBadge = !item.active || item.percent == 0
                            visibility = if (shouldShowBadge) View.VISIBLE else View.GONE
                            // The label follows the active flag alone, so an active broker at 0
                            // percent shows the badge with the active label.
                            setText(if (item.active) R.string.my_agency_broker_active else R.string.my_agency_broker_inactive)
                        }

                        titleView.apply {
                            val c = item.code
                            // Rows without a code hide the title line.
                            visibility = if (c.isNotEmpty()) View.VISIBLE else View.GONE
                            applyMutedText(
                                this,
                                c
                            )
                        }
                        applyErrorStyle(countView, item.percent)
                        subtitleView.setText(
                            AppUtils.formatDateLong(
                                item.members
                            )
                        )

                        (avatarView as TripleTextBinding).valueView.textSize = 14.5f
                        (extraBinding as TripleTextBinding).valueView.textSize = 14.5f
                        bindKpi(
                            kpi = avatarView,
                            value = introText,
                            label = "",
                            note = null,
                            valueColor = R.color.md_theme_primary
                        )
                        AppUtils.bindBalance(avatarView.valueView, item.gold)

                        // Last month label from the period label if available, or a default
                        val lastMonthLabel =
                            periodLabel?.let {
                                act.getString(
                                    R.string.my_agency_broker_last_month,
                                    it
                                )
                            }
                                ?: act.getString(R.string.my_agency_broker_last_month_default)
                        bindKpi(
                            kpi = extraBinding,
                            value = lastMonthLabel,
                            label = AppUtils.formatCents(
                                act,
                                item.lastShareCents
                            ),
                            note = null,
                            valueColor = R.color.md_theme_secondary
                        )

                        statusView.apply {
                            val statusBgColor =
                                if (item.lastLoginAt != null) R.color.md_theme_success else R.color.md_theme_error

                            backgroundTintList = ColorStateList.valueOf(
                                context.getColor(statusBgColor)
                            )
                        }

                        val footerText =
                            if (item.lastLoginAt != null) {
                                act.getString(
                                    R.string.my_agency_broker_last_login,
                                    AppUtils.formatDaysAgo(
                                        act,
                                        item.lastLoginAt,
                                        JalJalCal
                                    )
                                )
                            } else {
                                act.getString(R.string.my_agency_broker_last_login_unknown)
                            }
                        footerView.text = footerText

                        bottomView.setOnClickListener(
                            ClickDispatcher(
                                act,
                                17,
                                item
                            )
                        )
                    }
                }
            }
            // pageIndex remembers the last failure count shown, so repeated emissions with the
            // same count do not re-show the offline banner; only a new count does. Without content
            // plus an error, the banner is hidden.
            if (screenState.hasContentAndError() && act.pageIndex != screenState.failures) {
                act.pageIndex = screenState.failures
                act.adapter.showOfflineBanner(act.viewModel::refresh)
            } else if (!screenState.hasContentAndError()) act.adapter.hideBannerIfShown()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun renderBrokerPage(state: ScreenState<BrokerPage>)
    {
        val screenState = state
        run {
            val act = activity as DordeMexMembersOfBrokerActivity
            if (!screenState.loading)
                act.loadingDialog?.dismiss()
            val b = act.binding
            RoundBuilder.bindLoadingState(
                screenState,
                (b.slotOne as SkeletonBinding).delegate,
                b.sectionTwo,
                b.avatarSection,
                act.viewModel::refresh
            )
            val ui = screenState.content
            // Same handling as the broker list: on dismiss the screen closes, and nothing below
            // runs.
            if (screenState.hasRecoverableError()) {
                ActivityStyler.showActionDialog(
                    activity = act,
                    type = MessageType.INFO,
                    title = act.getString(R.string.dialog_error_title),
                    message = act.getString(R.string.dialog_error_message),
                    onConfirm = { act.finish() }
                )
                return
            }
            if (ui != null) {
                val rows = ui.rows
                val empty = rows.isEmpty()
                b.titleText.visibility = if (empty) View.GONE else View.VISIBLE
                b.infoView.visibility = if (empty) View.GONE else View.VISIBLE
                (b.sectionOne as AvatarRowBinding).emptyView.visibility =
                    if (empty) View.VISIBLE else View.GONE
                // The footer indicator is shown only while another page is loading.
                b.iconView.visibility = if (ui.loadingMore) View.VISIBLE else View.GONE
                run {
                    val container = b.pagerView
                    // Extra rows are removed from the end, so surviving children keep their
                    // positions and are rebound rather than recreated.
                    while (container.childCount > rows.size)
                        container.removeViewAt(container.childCount - 1)

                    // This loop ends only because each inflate call adds one child to the
                    // container; after both loops childCount equals rows.size.
                    while (container.childCount < rows.size)
                        MultiLayoutRowBinding.inflate(act.layoutInflater, container)

                    // The rank comes from list position, so the first row gets rank 1, the second
                    // rank 2, whatever rank the row already held.
                    rows.forEachIndexed { index, row ->
                        bindMemberCard(
                            binding = MultiLayoutRowBinding.bindExpanded(container.getChildAt(index)),
                            member = row.copy(rank = index + 1),
                            hideDivider = index == 0,
                            onClick = DelayedInvoker(act, 15, row)::invoke
                        )
                    }
                }
            }
            if (screenState.hasContentAndError() && act.pageIndex != screenState.failures) {
                act.pageIndex = screenState.failures
                act.adapter.showOfflineBanner(act.viewModel::refresh)
            } else if (!screenState.hasContentAndError()) act.adapter.hideBannerIfShown()
        }
    }

    // Renders each emitted screen state into the agency entry page: the owner or
    // broker card, the ended or not-affiliated dialogs, and the offline banner.


    private suspend fun renderEntry(state: ScreenState<EntryContent>) {
        val activity = activity as DordeMexEntryActivity
        // The refresh indicator stays up while a load is still running.
        if (!state.loading) {
            activity.refreshController?.scheduleHide()
        }
                val b = activity.binding

                RoundBuilder.bindLoadingState(
                    state,
                    b.skeleton.payload,
                    b.avatarRow,
                    b.card,
                    activity.viewModel::refresh
                )

                when (val content = state.content) {
                    is Owner -> {
                        val role = AgencyRole.OWNER
                        activity.bindEntryCard(b.entryCard, content.agency, role)
                        b.entryCard.titleView.setText(R.string.my_agency_entry_owner_title)
                        // The same card is reused across states, so each branch sets valueView's
                        // visibility itself. Owner hides it and broker shows it.
                        b.entryCard.valueView.visibility = View.GONE
                        b.entryCard.detailView.text = activity.getString(
                            R.string.my_agency_entry_owner_detail_template,
                            AppUtils.getQuantityText(R.plurals.members, content.membersCount, activity),
                            AppUtils.getQuantityText(R.plurals.brokers, content.brokersCount, activity)
                        )
                        b.entryCard.iconView.setImageResource(R.drawable.ruble)
                        b.entryCard.labelView.setText(R.string.my_agency_entry_settlement_label)
                        val settlementText = if (content.pendingRequestsCount > 0)
                            activity.getString(R.string.my_agency_entry_settlement_pending, AppUtils.formatDateLong(content.pendingRequestsCount))
                        else
                            activity.getString(R.string.my_agency_entry_settlement_history)
                        b.entryCard.valueTextView.text = settlementText
                        // The divider is visible only while there are pending requests.
                        b.entryCard.divider.visibility = if (content.pendingRequestsCount > 0) View.VISIBLE else View.GONE
                        b.entryCard.actionView.setOnClickListener(EntryNavClickListener(activity, 0))
                        activity.bindBanners(content.agency, role)
                    }

                    is Broker -> {
                        val role = AgencyRole.BROKER
                        activity.bindEntryCard(b.entryCard, content.agency, role)
                        b.entryCard.titleView.setText(R.string.my_agency_entry_broker_title)
                        val code = content.brokerCode
                        b.entryCard.subtitleView.text = DateFormats.formatLabel(code)
                        // An empty broker code hides the subtitle rather than leaving a blank row.
                        b.entryCard.subtitleView.visibility = if (code.isNotEmpty()) View.VISIBLE else View.GONE
                        b.entryCard.valueView.visibility = View.VISIBLE
                        b.entryCard.valueView.text = DateFormats.formatLabel(DateFormats.formatPercent(content.commissionPercent))
                        val tview = b.entryCard.valueView
                        val ctx = tview.context
                        // mutate() gives this drawable its own state, so the bounds and white tint
                        // set below do not carry over to other uses of the same resource.
                        val trend = ctx.getDrawable(R.drawable.ic_trend_up)?.mutate()
                        trend?.let {
                            // Converts 11dp to pixels, e.g. density 3.0 gives 33px. Explicit
                            // bounds are required because setCompoundDrawablesRelative draws with
                            // the drawable's own bounds.
                            val s = (ctx.resources.displayMetrics.density * 11f).toInt()
                            it.setBounds(0, 0, s, s)
                            it.setTint(ctx.getColor(android.R.color.white))
                        }
                        tview.setCompoundDrawablesRelative(trend, null, null, null)
                        b.entryCard.detailView.text = AppUtils.getQuantityText(R.plurals.members, content.membersCount, activity)
                        b.entryCard.iconView.setImageResource(R.drawable.wallet)
                        val valueTextView = b.entryCard.valueTextView
                        val labelTv = b.entryCard.labelView
                        val agency = content.agency
                        val share = content.lastShareCents
                        // Without a last share, both the label and the value fall back to fixed
                        // placeholder strings.
                        if (share != null) {
                            val endMs = content.lastPeriodEnd
                            val periodLabel = AppUtils.formatMonthName(activity, agency.rank, endMs)
                            // An empty period label falls back to the label without a period.
                            labelTv.text =
                                if (periodLabel.isEmpty()) activity.getString(R.string.my_agency_entry_last_payout_label)
                                else activity.getString(R.string.my_agency_entry_last_payout_period, periodLabel)
                            valueTextView.text = AppUtils.formatCents(activity, share.toLong())
                        } else {
                            labelTv.setText(R.string.my_agency_entry_last_payout_label)
                            valueTextView.setText(R.string.my_agency_entry_last_payout_empty)
                        }
                        b.entryCard.divider.visibility = View.GONE
                        b.entryCard.actionView.setOnClickListener(EntryNavClickListener(activity, 1))
                        activity.bindBanners(agency, role)
                    }

                    is Ended -> {
                        // An empty agency name switches to the generic body that names no agency.
                        val bodyText = if (content.agencyName.isEmpty())
                            activity.getString(R.string.my_agency_entry_ended_body_generic)
                        else
                            activity.getString(R.string.my_agency_entry_ended_body, content.agencyName)
                        ActivityStyler.showActionDialog(
                            activity,
                            MessageType.ENDED,
                            bodyText,
                            activity.getString(R.string.my_agency_entry_ended_title),
                            activity::finish
                        )
                    }

                    // Both the ended dialog and this one finish the activity when their action
                    // runs.
                    EmptyContent -> {
                        ActivityStyler.showActionDialog(
                            activity,
                            MessageType.INFO,
                            activity.getString(R.string.my_agency_entry_not_tied_body),
                            activity.getString(R.string.my_agency_entry_not_tied_title),
                            activity::finish
                        )
                    }

                    // Null content binds no card; only bindState above has acted on this state.
                    null -> { }
                }

                // The card area stays visible only when the content carries an agency.
                val hasContent = state.content?.agency != null
                // This only ever hides the card; nothing in this method makes it visible again.
                // Null content also lands here.
                if (!hasContent) {
                    activity.binding.card.visibility = View.GONE
                }

                if (state.hasContentAndError()) {
                    // The banner is shown only when the failures value differs from the one last
                    // recorded, so repeated emissions with the same failures do not show it again.
                    if (state.failures != activity.pendingTab) {
                        activity.pendingTab = state.failures
                        activity.toast.showOfflineBanner(activity.viewModel::refresh)
                    }
                } else {
                    // Any state that does not have both content and an error clears a banner left
                    // over from an earlier failure.
                    activity.toast.hideBannerIfShown()
                }
    }

    // Renders the screen state of the my-agency invites page on the wrapped activity:
    // loading and error handling, the filter chips, the empty state and the invite rows grouped by day.


    @Suppress("UNUSED_PARAMETER")
    private fun renderInvitesState(value: Any?): Any {
        val state = value as ScreenState<*>
        val activity = target as DordeMexInvitesActivity
        // The refresh indicator is stopped once loading ends, whatever the outcome.
        if (!state.loading) activity.refreshController?.finishRefresh()

        val binding = activity.binding
        val viewModel = activity.viewModel
        ActivityStyler.renderState(
            state, binding.loadingSkeleton.skeleton, binding.errorState, binding.members, viewModel::refresh,
        )

        // When the screen must close, only the dialog is shown. Its action finishes the activity,
        // and the rest of the rendering is skipped.
        if (state.shouldFinish) {
            ActivityStyler.showActionDialog(
                activity, MessageType.INFO,
                activity.getString(2131888083),
                activity.getString(2131888082),
                activity::finish,
            )
        } else {
            val page = state.content as DordeMexInvitesPage?
            if (page != null) {
                // The page is still the one for the previous filter while the new one loads, so it
                // is dimmed instead of being cleared.
                val isSwitchingFilter = state.loading && page.status != activity.viewModel.status.value
                // Hide the chips and show the guide only when there are no invites at all under
                // the unfiltered view. An empty result under a specific status keeps the chips, so
                // the user can switch back.
                val isFilterZero = page.items.isEmpty() && page.counts.all == 0 &&
                    activity.viewModel.status.value == null
                activity.binding.filters.isVisible = !isFilterZero
                activity.binding.title.isVisible = page.items.isNotEmpty()
                activity.binding.avatarList.isVisible = page.loadingMore
                activity.binding.content.alpha = if (isSwitchingFilter) 0.5f else 1f

                val pending = page.counts.pending
                val statusFilters = DordeMexInvitesActivity.statusFilters
                val labels = statusFilters.map { f ->
                    when (f) {
                        null -> activity.getString(R.string.my_agency_invite_filter_all)
                        DordeMexInviteStatus.PENDING -> if (pending > 0)
                            activity.getString(
                                R.string.my_agency_invite_filter_pending_count,
                                DateFormats.wrapInIsolate(DateFormats.formatAmount(pending.toLong())),
                            )
                        else activity.getString(R.string.my_agency_invite_filter_pending)
                        else -> activity.getString(InviteStatus.from(f).labelResId)
                    }
                }
                // indexOf returns -1 when the selected status is not among the filters, so this
                // falls back to the first chip.
                val currentIdx = statusFilters.indexOf(activity.viewModel.status.value).coerceAtLeast(0)
                activity.binding.filters.setChips(labels, currentIdx) { idx ->
                    activity.viewModel.selectStatus(DordeMexInvitesActivity.statusFilters[idx])
                }
                activity.binding.noInvites.panel.isVisible = page.items.isEmpty()

                if (page.items.isEmpty()) {
                    // Brokers get the broker style, and every other role gets the owner style.
                    val role = activity.stateLazy.value as AgencyRole
                    val style = if (role == AgencyRole.BROKER) InviteStyle.BROKER else InviteStyle.OWNER
                    if (isFilterZero) {
                        showEmptyState(
                            activity.binding.noInvites, R.drawable.ic_emptystate_timeout,
                            style.color,
                            activity.getString(R.string.my_agency_invite_empty_title),
                            activity.getString(R.string.my_agency_invite_empty_subtitle),
                            activity.getString(R.string.my_agency_invite_guide),
                            style, R.drawable.ic_arrow_right,
                            ActivityAction(activity, 1)::invoke,
                        )
                    } else
                        showEmptyState(
                            activity.binding.noInvites, R.drawable.ic_emptystate_timeout,
                            PortalColor.PURPLE,
                            activity.getString(R.string.my_agency_invite_empty_in_filter),
                            activity.resources.getQuantityString(
                                R.plurals.my_agency_invite_expire_msg, 30,
                                DateFormats.wrapInIsolate(DateFormats.formatAmount(30L)),
                            ),
                        )
                }

                val tz = ZoneId.systemDefault()
                // Now is captured once so that every row is measured against the same instant.
                val nowMillis = System.currentTimeMillis()
                val today = LocalDate.now(tz)
                // Every emission rebuilds the list from scratch, so the old rows are cleared first
                // to avoid duplicates.
                activity.binding.content.removeAllViews()

                // Invites are grouped by how many days ago they were created.
                val groups = page.items.sortedByDescending { it.createdAt }.groupBy { invite ->
                    val daysAgo = ChronoUnit.DAYS.between(
                        Instant.ofEpochSecond(invite.createdAt).atZone(tz).toLocalDate(), today,
                    )
                    when {
                        // A creation time later than today gives a negative day count, so it also
                        // lands in TODAY.
                        daysAgo <= 0L -> InviteDateGroup.TODAY
                        daysAgo < 7L -> InviteDateGroup.THIS_WEEK
                        else -> InviteDateGroup.OLDER
                    }
                }.let { grouped ->
                    InviteDateGroup.entries.mapNotNull { key -> grouped[key]?.let { key to it } }
                }

                // Groups follow the declaration order of InviteDateGroup.entries, not the order of
                // the map, and groups with no invites are left out.
                groups.forEach { (group, groupItems) ->
                    val groupBinding = ItemInviteGroupBinding.inflate(
                        activity.layoutInflater, activity.binding.content, true,
                    )
                    groupBinding.groupTitle.setText(
                        when (group) {
                            InviteDateGroup.TODAY -> 2131888003
                            InviteDateGroup.THIS_WEEK -> 2131888004
                            InviteDateGroup.OLDER -> 2131888002
                        }
                    )
                    groupItems.forEachIndexed { index, invite ->
                        val row = ItemInviteRowBinding.inflate(
                            activity.layoutInflater, groupBinding.inviteList, true,
                        )
                        // The first row of each group has no divider above it.
                        row.divider.isVisible = index != 0

                        // The name is the cleaned nickname when it is non-blank. Otherwise it is
                        // the trimmed special id code, and last of all the numeric user id.
                        var displayName = invite.targetSpecialIdCode?.trim()?.takeIf { it.isNotEmpty() }
                            ?: invite.targetUserId.toString()
                        val nickname = NicknameFormatter.decodeText(invite.targetNickName ?: "")
                        if (nickname.isNotEmpty()) displayName = nickname
                        AvatarBinder.bind(15f, invite.targetUserId, row.avatar, displayName, invite.targetAvatar)
                        row.nickname.text = displayName

                        // createdAt, expiresAt and respondedAt are compared as epoch seconds.
                        val nowSec = nowMillis / 1000
                        // Pending invites show the hours left; the others show the day they were answered or sent.
                        val label = if (DordeMexInviteStatus.of(invite.status) == DordeMexInviteStatus.PENDING &&
                            invite.expiresAt > nowSec
                        ) {
                            // This is always positive here, because the branch requires expiresAt
                            // > nowSec.
                            val remaining = invite.expiresAt - nowSec
                            // Hours left are rounded up, and anything under an hour becomes 0,
                            // which shows its own label rather than a count. For example, 3601 s
                            // gives (3601 + 3599) / 3600 = 2 hours, 7200 s gives 2, and 3599 s
                            // gives 0.
                            ExpiresInHours(if (remaining < 3600L) 0 else ((remaining + 3599L) / 3600L).toInt())
                        } else {
                            // A respondedAt of null or 0 means the invite was never answered, so
                            // the creation day is used instead.
                            val day = Instant.ofEpochSecond(
                                invite.respondedAt?.takeIf { it > 0L } ?: invite.createdAt,
                            ).atZone(tz).toLocalDate()
                            val daysAgo = ChronoUnit.DAYS.between(
                                day, Instant.ofEpochMilli(nowMillis).atZone(tz).toLocalDate(),
                            )
                            // A day in the future gives a negative count and falls through to the
                            // plain date.
                            when (daysAgo) {
                                0L -> InviteTodayLabel
                                1L -> InviteYesterdayLabel
                                else -> OnDay(day)
                            }
                        }
                        row.time.text = when (label) {
                            is ExpiresInHours -> if (label.hours <= 0) activity.getString(2131887997)
                            else activity.resources.getQuantityString(
                                2131755050, label.hours,
                                DateFormats.wrapInIsolate(DateFormats.formatAmount(label.hours.toLong())),
                            )
                            InviteTodayLabel -> activity.getString(2131888003)
                            InviteYesterdayLabel -> activity.getString(2131888035)
                            is OnDay -> DateFormats.wrapInIsolate(label.day.format(DateFormats.dateFormat))
                            else -> throw NoWhenBranchMatchedException()
                        }

                        // A brokerId of 0 means the invite has no broker.
                        val hasBroker = invite.brokerId != 0
                        // Only owners see the broker tag; for brokers it stays hidden and is not
                        // bound.
                        row.brokerTag.isVisible = (activity.stateLazy.value as AgencyRole) == AgencyRole.OWNER
                        if ((activity.stateLazy.value as AgencyRole) == AgencyRole.OWNER) {
                            if (hasBroker) {
                                TagStyler.bindName(row.brokerTag, invite.brokerName ?: "")
                            } else {
                                val noBrokerLabel = activity.getString(2131888001)
                                val context = row.brokerTag.context
                                row.brokerTag.backgroundTintList = ColorStateList.valueOf(context.getColor(2131100028))
                                row.brokerTag.setTextColor(context.getColor(2131100538))
                                row.brokerTag.setCompoundDrawablesRelative(null, null, null, null)
                                row.brokerTag.text = noBrokerLabel
                            }
                        }
                        InviteStatus.from(DordeMexInviteStatus.of(invite.status)).applyTo(row.status)
                    }
                }
            }

            // The offline banner is shown once for each distinct error. Returning here skips the
            // hide below while the error persists.
            if (state.hasErrorWithContent && state.errorWithContent != activity.lastShownError) {
                activity.lastShownError = state.errorWithContent
                activity.toast.showOfflineBanner(activity.viewModel::refresh)
                return Unit
            }
            // The banner is hidden only once no error comes with the content.
            if (!state.hasErrorWithContent) activity.toast.hideBannerIfShown()
        }
        return Unit
    }

    /** Collects screen states and renders them onto [activity]. */


    /**
     * Renders one [ScreenState] of the member progress screen: the loading and error frame,
     * a closing dialog when the state cannot be shown, the populated content otherwise,
     * and a retry toast once for every new error.
     */
    private suspend fun renderMemberProgress(value: Any?) {
        // Only the raw ScreenState type is checked at runtime, so a state holding some other data
        // type fails later, where its data is read.
        @Suppress("UNCHECKED_CAST")
        val state = value as ScreenState<DordeMexMemberProgressUi>
        // Throws ClassCastException unless this collector was built with a
        // DordeMexMemberProgressActivity.
        with(activity as DordeMexMemberProgressActivity) {
            // The refresh indicator stays up while a load is still running. It is told to hide
            // only once a state arrives that is not loading.
            if (!state.loading) refreshController?.scheduleHide()
            RoundBuilder.bindLoadingState(
                state,
                binding.skeleton.skeletonRoot as DordeMexSkeletonLayout,
                binding.avatarRow,
                binding.contentContainer,
                viewModel::refresh,
            )
            // A fatal state shows a dialog that finishes the activity when dismissed. Returning
            // here skips the content binding and the retry toast.
            if (state.isFatal()) {
                ActivityStyler.showMessage(
                    this,
                    MessageType.INFO,
                    getString(R.string.my_agency_member_progress_unavailable_title),
                    getString(R.string.my_agency_member_progress_unavailable_message),
                    this::finish,
                )
                return
            }
            // When data is null, the views keep whatever the last populated state put there.
            val ui = state.data
            if (ui != null) {
                ui.displayId?.let { bindHeader(it) }
                bindHero(ui)
                // The calendar's "today" is taken in UTC, not in the device zone.
                val today = LocalDate.now(ZoneOffset.UTC)
                // The calendar is still bound when it has no labels; only its container is hidden.
                binding.calendarContainer.isVisible = ui.calendarLabels.isNotEmpty()
                binding.calendar.bind(HostDateFormats.buildCalendar(ui.calendarLabels, ui.calendarMarks, today, ui.weekly))
                val start = ui.periodStart
                val end = ui.periodEnd
                binding.periodLabel.text =
                    if (start == null) {
                        ""
                    } else if (ui.weekly && end != null) {
                        // A weekly period with no end falls back to the month label of its start.
                        getString(
                            R.string.my_agency_period_week_range,
                            start.format(DateFormats.dayMonthFormat).wrapInIsolate(),
                            end.format(DateFormats.dateFormat).wrapInIsolate(),
                        )
                    } else {
                        val month = YearMonth.from(start)
                        // The first configured locale names the month. The default locale is used
                        // only when that slot is null.
                        val locale = resources.configuration.locales.get(0) ?: Locale.getDefault()
                        getString(
                            R.string.my_agency_period_month,
                            month.month.getDisplayName(TextStyle.FULL_STANDALONE, locale),
                            HostDateFormats.wrapIsolate(month.year.toString()),
                        )
                    }
            }
            // A new error shows the retry toast once; a state without error hides it.
            if (state.hasError() && state.errorVersion != retryCount) {
                // Storing errorVersion keeps re-emissions of the same error from showing the toast
                // again. Returning skips the dismiss below.
                retryCount = state.errorVersion
                toast.showOffline(viewModel::refresh)
                return
            }
            // A repeated error with an unchanged version leaves the toast as it is; only an
            // error-free state dismisses it.
            if (!state.hasError()) toast.dismiss()
        }
    }

    /** Populates the hero card: status, badge, balance, target tiles, progress, reward. */
    private fun DordeMexMemberProgressActivity.bindHero(ui: DordeMexMemberProgressUi) {
        val weekly = ui.weekly
        binding.statusLabel.setText(if (weekly) R.string.my_agency_weekly_progress_title else R.string.my_agency_monthly_progress_title)
        renderBadge(ui)
        AppUtils.bindBalance(binding.balanceText, ui.gold)
        renderTargets(ui)
        renderReward(ui)
        renderStatus(ui)
    }

    private fun DordeMexMemberProgressActivity.renderBadge(ui: DordeMexMemberProgressUi) {
        val daysLeft = ui.daysLeft
        binding.badgeText.isVisible = daysLeft != null
        if (daysLeft == null) return
        // Zero and negative counts both show the "ends today" text. The plural form is chosen by
        // the raw daysLeft.
        val text = if (daysLeft <= 0) getString(R.string.my_agency_target_ends_today)
        else resources.getQuantityString(R.plurals.my_agency_target_ends_days, daysLeft, daysLeft.formatAmount().wrapInIsolate())
        binding.badgeText.text = text
        val badge = binding.badgeText
        val context = badge.context
        // mutate() keeps the tint below from changing other users of the same drawable.
        val icon = context.getDrawable(R.drawable.my_agency_ic_clock)
            ?.mutate()
            ?.apply {
                // setCompoundDrawablesRelative needs explicit bounds. 13dp at density 2.75 gives
                // 35.75, truncated to 35 px.
                val size = (13f * context.resources.displayMetrics.density).toInt()
                setBounds(0, 0, size, size)
                setTint(context.getColor(android.R.color.white))
            }
        badge.setCompoundDrawablesRelative(icon, null, null, null)
    }

    private fun DordeMexMemberProgressActivity.renderTargets(ui: DordeMexMemberProgressUi) {
        val achieved = ui.achieved
        if (achieved != null) {
            binding.targetText.text = achieved.title.wrapInIsolate()
            binding.targetText.alpha = 1f
            binding.targetText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.my_agency_ic_check_circle, 0, 0, 0)
        } else {
            binding.targetText.setText(R.string.my_agency_target_not_reached)
            binding.targetText.alpha = 0.85f
            binding.targetText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }

        val next = ui.next
        binding.nextTitleText.text = next?.title?.wrapInIsolate().orEmpty()
        binding.progressBar.setProgress(ui.trackFraction)
        binding.trackFromText.text = AppUtils.formatDateLong(ui.trackFrom)
        // A missing end date leaves the label empty rather than hiding it.
        binding.trackToText.text = ui.trackTo?.let { AppUtils.formatDateLong(it) }.orEmpty()

        // Without a next target the label shows the last-milestone text with a check icon.
        if (next == null) {
            binding.nextTitleLabel.text = getString(R.string.my_agency_reached_last_milestone)
            binding.nextTitleLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.my_agency_ic_check_circle, 0, 0, 0)
        } else {
            binding.nextTitleLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            binding.nextTitleLabel.text = LeadVisual.formatBoldArgs(this, R.string.my_agency_next_target, ui.remaining.formatAmount(), next.title)
        }
    }

    private fun DordeMexMemberProgressActivity.renderReward(ui: DordeMexMemberProgressUi) {
        val achieved = ui.achieved
        if (achieved != null) {
            binding.rewardTitle.text = getString(R.string.my_agency_target_reward_for, achieved.title.wrapInIsolate())
            binding.rewardAmount.text = formatReward(achieved.userReward)
            // Float textSize is in sp, so an achieved reward reads larger (18) than the "none"
            // text (15).
            binding.rewardAmount.textSize = 18f
        } else {
            binding.rewardTitle.setText(R.string.my_agency_target_reward)
            binding.rewardAmount.setText(R.string.my_agency_target_reward_none)
            binding.rewardAmount.textSize = 15f
        }

        // Next-target reward rows: hidden once the period's last milestone has been reached.
        val next = ui.next
        // The next-title group used by renderTargets is shown or hidden here, together with the
        // next-reward rows.
        binding.nextTitleGroup.isVisible = next != null
        binding.nextRewardGroup.isVisible = next != null
        if (next != null) {
            binding.nextRewardTitle.text = getString(R.string.my_agency_reward_on_target, next.title.wrapInIsolate())
            binding.nextRewardAmount.text = formatReward(next.userReward)
        }

        val reward = ui.reward
        // The note is set before the early return, so it reads correctly even when the breakdown
        // group is hidden.
        binding.rewardNote.text =
            reward
                ?.let { getString(R.string.reward_breakdown_note_reward_on_target, it.targetTitle.wrapInIsolate()) }
                ?: getString(R.string.reward_breakdown_note_not_reached)
        binding.rewardGroup.isVisible = reward != null
        if (reward == null) return

        bindStatRow(binding.periodRow, getString(R.string.reward_breakdown_member_gold), reward.memberCents, R.color.sky)
        // A null agencyCents hides the agency row and leaves its old values untouched.
        binding.endRow.root.isVisible = reward.agencyCents != null
        reward.agencyCents?.let { bindStatRow(binding.endRow, getString(R.string.reward_breakdown_agency_gold), it.toLong(), R.color.sky) }
        // Only NONE hides the share row; the when below binds it for the other two share types.
        binding.daysRow.root.isVisible = reward.share != ShareType.NONE
        reward.percent.formatPercent().wrapInIsolate().let { percent ->
            when (reward.share) {
                ShareType.PROPORTIONAL -> bindStatRow(binding.daysRow, getString(R.string.cashout_ratio_compensated, percent), reward.shareCents, R.color.sky)
                ShareType.BY_LEVEL -> bindStatRow(binding.daysRow, getString(R.string.cashout_top_compensated, percent), reward.shareCents, R.color.yellow)
                ShareType.NONE -> Unit
            }
        }
    }

    private fun DordeMexMemberProgressActivity.renderStatus(ui: DordeMexMemberProgressUi) {
        val status = binding.statusCard
        val days = ui.days
        // Hidden only for NoProgress. Every other state sets its own background, icon, tint and
        // text colour.
        status.root.isVisible = days != NoProgress

        status.nameText.text =
            when (days) {
                // Returning here exits before the assignment, so nameText keeps its previous text
                // while the card is hidden.
                NoProgress -> return
                is NoTargetState -> {
                    status.root.setBackgroundResource(R.drawable.my_agency_bg_status_neutral)
                    status.avatar.setImageResource(R.drawable.my_agency_ic_info)
                    status.avatar.imageTintList = ColorStateList.valueOf(status.root.context.getColor(R.color.gray5))
                    status.nameText.setTextColor(status.root.context.getColor(R.color.gray6))
                    getString(R.string.my_agency_today_contribution, days.remaining.formatAmount().wrapInIsolate(), days.nextTitle.wrapInIsolate())
                }
                is ShortTargetState -> {
                    status.root.setBackgroundResource(R.drawable.my_agency_bg_status_amber)
                    status.avatar.setImageResource(R.drawable.my_agency_ic_info)
                    status.avatar.imageTintList = ColorStateList.valueOf(status.root.context.getColor(R.color.amber))
                    status.nameText.setTextColor(status.root.context.getColor(R.color.amber_dark))
                    // Both strings take the same three arguments: met, required, title.
                    val res = if (days.atStake) R.string.my_agency_ladder_reward_at_stake else R.string.my_agency_tracked
                    getString(res, days.met.formatAmount().wrapInIsolate(), days.required.formatAmount().wrapInIsolate(), days.title.wrapInIsolate())
                }
                is Deduction -> {
                    status.root.setBackgroundResource(R.drawable.my_agency_bg_status_amber)
                    status.avatar.setImageResource(R.drawable.my_agency_ic_info)
                    status.avatar.imageTintList = ColorStateList.valueOf(status.root.context.getColor(R.color.amber))
                    status.nameText.setTextColor(status.root.context.getColor(R.color.amber_dark))
                    getString(
                        R.string.my_agency_ladder_deduction_penalty,
                        (days.cents.formatCents() + " " + getString(R.string.my_agency_gold)).wrapInIsolate(),
                        days.required.formatAmount().wrapInIsolate(),
                    )
                }
                is CompleteProgress -> {
                    status.root.setBackgroundResource(R.drawable.my_agency_bg_status_gold)
                    status.avatar.setImageResource(R.drawable.my_agency_ic_crown_filled)
                    status.avatar.imageTintList = ColorStateList.valueOf(status.root.context.getColor(R.color.gold))
                    status.nameText.setTextColor(status.root.context.getColor(R.color.gold_dark))
                    // With zero required criteria the "no requirements" text replaces the "met of
                    // required" count.
                    if (days.requiredCount > 0) {
                        getString(R.string.my_agency_ladder_criteria_met, days.metCount.formatAmount().wrapInIsolate(), days.requiredCount.formatAmount().wrapInIsolate())
                    } else {
                        getString(R.string.my_agency_ladder_no_requirements)
                    }
                }
            }
    }

    // Draws the agency members screen from a ScreenState, covering the header, chips,
    // member rows, empty states, skeleton and the offline banner.


    private suspend fun bindCollection(state: ScreenState<DordeMexMembersPage>) {
        // Throws ClassCastException unless activity is a DordeMexMembersActivity.
        val první = activity as DordeMexMembersActivity
        if (!state.loading) {
            // Skipped while loading, so pull-to-refresh keeps spinning until a settled state
            // arrives. A null refreshController is ignored.
            první.refreshController?.finishRefresh()
        }
        val binding = první.binding
        RoundBuilder.bindLoadingState(state, binding.skeleton.root, binding.errorView, binding.membersContent, první.viewModel::refresh)

        // A recoverable error only opens the info dialog, whose action finishes the activity.
        // Nothing else on the page is bound in that case.
        if (state.hasRecoverableError()) {
            ActivityStyler.showMessageDialog(
                první,
                MessageType.INFO,
                první.getString(2131888083),
                první.getString(2131888082),
                první::finish,
            )
        } else {
            val page = state.data

            // An error is only shown over a page that was loaded for another query than the current one.
            val err = state.error
            val error = if (err != null && page != null && page.query != první.viewModel.query.value) err else null

            if (page != null) {
                val loading = state.loading
                // Rows are dimmed while a different query is loading.
                val dimmed = loading && page.query != první.viewModel.query.value
                první.currentPage = page
                val query = první.viewModel.query.value
                // Whenever an error is kept, the empty-state header is forced to NONE, the caption
                // is hidden and the stats row shows the error card instead.
                val empty = error != null

                val emptyState = if (empty) DordeMexMembersEmptyState.NONE else page.emptyState()
                binding.noMembers.container.isVisible = !empty && emptyState == DordeMexMembersEmptyState.NO_MEMBERS
                // Chips stay visible for the FILTER empty state, so the filter can still be
                // changed when it matches nothing.
                binding.chips.isGone = !empty && page.emptyState() != DordeMexMembersEmptyState.NONE && page.emptyState() != DordeMexMembersEmptyState.FILTER
                binding.voiceRipple.isGone = !empty && page.emptyState() != DordeMexMembersEmptyState.NONE && page.emptyState() != DordeMexMembersEmptyState.FILTER
                binding.membersSection.isVisible = !empty && page.rows.isNotEmpty()

                binding.spacer.isVisible = page.loadingMore

                binding.buttonRow.alpha = if (dimmed) 0.5f else 1f

                // Total across brokers. With brokers of 3 and 5 members and directCount 2, the
                // first chip reads 10 and the third reads 8.
                val count = page.brokers.sumOf { it.membersCount }

                binding.chips.bindChips(
                    listOf(
                        první.getString(2131888041, (count + page.directCount).formatAmount().wrapInIsolate()),
                        první.getString(2131888043, page.directCount.formatAmount().wrapInIsolate()),
                        první.getString(2131888042, page.brokers.sumOf { it.membersCount }.formatAmount().wrapInIsolate()),
                    ),
                    when (query.filter) {
                        // A BrokerFilter maps to -1, so no chip is selected.
                        AllMembersFilter -> 0
                        NoBrokerFilter -> 1
                        DirectMembersFilter -> 2
                        is BrokerFilter -> -1
                    },
                    ActionFunction1(první, 21),
                )

                // Caption: current total; title: selected broker or own members; subtitle: the query's kind.
                binding.caption.text = první.resources.getQuantityString(2131755058, page.total, page.total.formatAmount().wrapInIsolate())

                val filter = query.filter
                binding.title.text = if (filter is BrokerFilter) {
                    // A blank broker name falls back to a generic title.
                    filter.name.ifBlank { první.getString(2131887890) }
                } else {
                    první.getString(2131888047)
                }

                val iconStartSend = getTintedDrawable(první, 2131232253, 14f, 2131100058)
                val iconEndHand = getTintedDrawable(první, 2131232242, 13f, 2131100059)

                binding.title.setCompoundDrawablesRelative(iconStartSend, null, iconEndHand, null)
                binding.subtitle.text = první.getString(android.support.v4.media.session.b_2.I(query.kind))

                binding.caption.isInvisible = empty

                binding.statsRow.content.isVisible = empty
                if (error != null) {
                    binding.statsRow.bindMemberCard(error, loading, první.viewModel::refresh)
                }

                binding.header.content.isVisible = emptyState != DordeMexMembersEmptyState.NONE

                // Branches follow the declaration order of DordeMexMembersEmptyState.
                when (emptyState.ordinal) {
                    // NONE draws nothing, and line 119 already hid the header.
                    0 -> {}

                    1 -> {
                        showEmptyState(binding.header,
                            2131232276,
                            PortalColor.PURPLE,
                            první.getString(2131888046),
                            první.getString(2131888045),
                            první.getString(2131888044),
                            InviteStyle.OWNER,
                            2131232270,
                            DordeMexMembersActionHandler(0, první),
                        )
                    }

                    // Both empty states share one layout and differ only in the title string.
                    2, 3 -> {
                        showEmptyState(binding.header,
                            2131232269,
                            PortalColor.PURPLE,
                            první.getString(if (emptyState == DordeMexMembersEmptyState.NO_ID) 2131888053 else 2131888054),
                            první.getString(2131888052),
                        )
                    }

                    4 -> {
                        showEmptyState(binding.header,
                            2131232276,
                            PortalColor.PURPLE,
                            první.getString(2131888050),
                            první.getString(2131888049),
                            první.getString(2131888056),
                            DordeMexMembersActionHandler(1, první),
                        )
                    }

                    else -> throw NoWhenBranchMatchedException()
                }

                val rowContainer: ViewGroup = binding.buttonRow
                // Existing row views are reused. Surplus rows are removed from the end and missing
                // ones inflated. Each inflate must attach one child to rowContainer, or the second
                // loop never ends.
                while (rowContainer.childCount > page.rows.size) {
                    rowContainer.removeViewAt(rowContainer.childCount - 1)
                }
                while (rowContainer.childCount < page.rows.size) {
                    MultiLayoutRowBinding.inflate(první.layoutInflater, rowContainer)
                }
                // Rows map to children by position, and only the first row gets the index == 0
                // flag.
                page.rows.forEachIndexed { index, item ->
                    bindMemberCard(MultiLayoutRowBinding.bindExpanded(rowContainer.getChildAt(index)),
                        item.toRowModel(), index == 0, ClickHandler(první, 17, item))
                }
            }

            // The failure count last handled, so the offline banner only shows for new failures.
            val failures = state.failures
            // An inline error records the count and hides the banner. With content plus an error,
            // the banner reappears only when the failure count changes. Otherwise it is left as it
            // is.
            if (error != null) {
                první.lastFailureCount = failures
                první.membersAdapter?.hideBannerIfShown()
            } else if (state.hasContentAndError() && failures != první.lastFailureCount) {
                první.lastFailureCount = failures
                první.membersAdapter?.showOfflineBanner(první.viewModel::refresh)
            } else if (!state.hasContentAndError()) {
                první.membersAdapter?.hideBannerIfShown()
            }
        }
    }




    /**
     * Binds one ScreenState into the owner screen. The casts throw ClassCastException unless the
     * value is a ScreenState and the activity is a DordeMexOwnerActivity.
     */
    private suspend fun renderState4(value: Any?) {
        val screen = value as ScreenState<*>
        val thisActivity = activity as DordeMexOwnerActivity
        // The paging handle is asked to hide only once loading has finished, so it stays up during
        // a refresh.
        if (!screen.loading) {
            thisActivity.pagingHandle?.scheduleHide()
        }
        val b = thisActivity.binding
        val skelWrapper = b.statsSection.primaryView as DordeMexSkeletonLayout
        val mainCard = b.gridSection
        RoundBuilder.bindLoadingState(
            screen, skelWrapper, mainCard, b.gridLayout, thisActivity.viewModel::refresh
        )
        // A recoverable error shows a dialog whose action finishes the activity, and binding stops
        // before any content is touched.
        if (screen.hasRecoverableError()) {
            ActivityStyler.showActionDialog(
                thisActivity,
                MessageType.INFO,
                thisActivity.getString(R.string.common_error),
                thisActivity.getString(R.string.dordemex_error_message),
                thisActivity::finish,
            )
            return
        }
        // With no content, only the banner is updated and no views are bound, so the previous
        // content stays on screen.
        val content = screen.content as AgencyOwnerUi? ?: run {
            // pendingState remembers the last failures shown, so the same failures arriving again
            // do not show the offline banner a second time.
            if (screen.hasContentAndError() && screen.failures != thisActivity.pendingState) {
                thisActivity.pendingState = screen.failures
                thisActivity.summaryHelper?.showOfflineBanner(thisActivity.viewModel::refresh)
                return
            }
            if (!screen.hasContentAndError()) {
                thisActivity.summaryHelper?.hideBannerIfShown()
            }
            return
        }
        val statusVal = content.state
        val between = statusVal as? Between
        val cn = b.panelSection
        val modeVal = content.mode
        cn.headerText.text = thisActivity.getString(
            if (DateFormats.isWeekly(modeVal)) R.string.dordemex_range_this_week
            else R.string.dordemex_range_this_month
        )
        cn.distanceText.apply {
            val createval = content.level
            visibility = if (createval != null) View.VISIBLE else View.GONE
            if (createval != null) {
                text = thisActivity.getString(R.string.dordemex_aria_level, AppUtils.formatDateLong(createval.toInt()))
                setCompoundDrawablesRelative(getTintedDrawable(context, R.drawable.ic_star, 13f, R.color.app_accent), null, null, null)
            }
        }
        val agencyName = content.name.ifEmpty { thisActivity.getString(R.string.common_unknown_agency) }
        cn.addressLabelText.text = agencyName
        AgencyRowBinder.bindLetterAvatar(cn.avatarSection, content.agencyId, agencyName, 19f)
        cn.txtStatus.apply {
            val codeNotEmpty = content.code
            visibility = if (codeNotEmpty.isNotEmpty()) View.VISIBLE else View.GONE
            text = DateFormats.wrapInIsolate(codeNotEmpty)
            AgencyRowBinder.bindCopyChip(this, codeNotEmpty)
        }
        val active = content.active
        val actionStrRes = if (active) R.string.dordemex_active else R.string.dordemex_inactive
        cn.joinActionText.apply {
            setText(actionStrRes)
            setTextColor(thisActivity.getColor(
                if (active) android.R.color.white else R.color.app_text_secondary)
            )
            setTypeface(null, if (active) Typeface.NORMAL else Typeface.BOLD)
            setCompoundDrawablesRelative(getTintedDrawable(context, R.drawable.ic_lock_key, 7f,
                if (active) R.color.slot_badge_icon else R.color.privacy_row_border), null, null, null)
        }
        cn.nameLabelText.apply {
            labelText.setText(2131888191)
            valueText.text = AppUtils.formatDateLong(content.activeMembers)
        }
        cn.sectionOne.apply {
            labelText.setText(R.string.dordemex_label_countries)
        }
        cn.sectionTwo.apply {
            labelText.setText(2131888192)
            valueText.text = AppUtils.formatDateLong(content.brokersCount)
        }
        // Exactly one of periodStatus and between is expected. If state is neither type,
        // NoWhenBranchMatchedException is thrown below.
        val periodStatus = run {
            content.state as? Running
        }
        cn.countLabelText.apply {
            if (periodStatus != null) {
                // A null daysLeft hides the countdown. Zero or negative days shows a fixed string
                // instead of the plural.
                visibility = if (periodStatus.daysLeft != null) View.VISIBLE else View.GONE
                periodStatus.daysLeft?.let {
                    text = if (it <= 0) thisActivity.getString(2131887907)
                    else AppUtils.getQuantityText(R.plurals.dordemex_days_left, it, thisActivity)
                }
                setCompoundDrawablesRelative(getTintedDrawable(context, R.drawable.ic_cal_add, 14f, android.R.color.white), null, null, null)
                cn.countSubtitleText.text = thisActivity.getString(
                    R.string.dordemex_aria_reporting_period, AppUtils.formatMonthName(thisActivity,
                        modeVal, periodStatus.start ?: periodStatus.end))
                cn.countValueText.apply {
                    visibility = View.VISIBLE
                    AppUtils.bindBalance(this, periodStatus.gold)
                }
                cn.periodNoticeText.visibility = View.GONE
                cn.daysText.visibility = View.GONE
                cn.sectionOne.valueText.text = DateFormats.wrapInIsolate(DateFormats.formatOneDecimal(periodStatus.hours))
            } else if (between != null) {
                visibility = View.VISIBLE
                setText(R.string.dordemex_ready_to_start)
                setCompoundDrawablesRelative(null, null, null, null)
                cn.countSubtitleText.setText(2131888081)
                cn.countValueText.visibility = View.GONE
                cn.periodNoticeText.apply {
                    visibility = View.VISIBLE
                    text = thisActivity.getString(R.string.dordemex_period_no_earnings, AppUtils.formatDayCompact(between.nextStart))
                }
                val previousPeriodEnd = AppUtils.formatMonthName(thisActivity, modeVal, between.previousEnd)
                cn.daysText.apply {
                    visibility = View.VISIBLE
                    text = thisActivity.getString(if (between.settled) 2131887898 else 2131887897, previousPeriodEnd)
                }
                // Between periods there are no hours to show, so the first section's value gets
                // the fallback string.
                cn.sectionOne.valueText.setText(R.string.common_unknown_agency)
            } else {
                throw NoWhenBranchMatchedException()
            }
        }
        // Inactive owners always get the red strip, whatever the period state.
        b.tailSection.root.visibility = if (active) View.GONE else View.VISIBLE
        if (!active) {
            AgencyRowBinder.bindTabStrip(b.tailSection,
                BadgeTone.RED, R.drawable.ic_cal_clock, thisActivity.getString(R.string.dordemex_user_not_active_message))
        }
        // The purple strip and pending-earnings row need both an active owner and a
        // between-periods state.
        val isBetween = active && between != null
        b.headerSection.root.visibility = if (isBetween) View.VISIBLE else View.GONE
        // The hold row shows only while the previous period is not yet settled.
        b.toolThree.primaryView.visibility = if (isBetween && between!!.settled.not()) View.VISIBLE else View.GONE
        if (isBetween) {
            AgencyRowBinder.bindTabStrip(b.headerSection, BadgeTone.PURPLE, R.drawable.ic_check_lg,
                thisActivity.getString(2131887805, AppUtils.formatDayCompact(between!!.nextStart)))
            val prevPeriodEnd = AppUtils.formatMonthName(thisActivity, modeVal, between.previousEnd)
            bindRow(b.toolThree, R.drawable.ic_clock, PortalColor.AMBER,
                thisActivity.getString(R.string.dordemex_broker_earnings_pending, prevPeriodEnd),
                thisActivity.getString(R.string.dordemex_owner_hold_hint))
            b.toolThree.fifthView.visibility = View.GONE
            // The row is display-only here. Clearing the foreground also removes any touch
            // feedback drawable.
            b.toolThree.primaryView.isClickable = false
            b.toolThree.primaryView.foreground = null
        }
        val pendingCount = content.pendingRequests
        // The pending row needs an active owner and at least one request. A count of zero or less
        // hides it.
        val showPending = active && pendingCount > 0
        b.toolTwo.primaryView.visibility = if (showPending) View.VISIBLE else View.GONE
        if (showPending) {
            // The subtitle plural is picked with a fixed count of 24, not with pendingCount.
            bindRow(b.toolTwo, R.drawable.ic_verified, PortalColor.AMBER,
                AppUtils.getQuantityText(R.plurals.answer_requests_badge, pendingCount, thisActivity),
                AppUtils.getQuantityText(R.plurals.dordemex_pending_request_sub, 24, thisActivity))
            b.toolTwo.primaryView.setOnClickListener(
                ClickDispatcher(thisActivity, 24, content)
            )
        }
        // The badge only counts pending requests while the pending row is shown
        val badgeCount = if (showPending) pendingCount else 0
        b.toolTwo.tertiaryView.visibility = if (badgeCount > 0) View.VISIBLE else View.GONE
        b.toolTwo.run {
            secondaryView.text = DateFormats.formatAmount(badgeCount.toLong())
            quaternaryView.also { badge ->
                if (badgeCount > 0) {
                    // The tag under this key holds the attach listener. If it is already set, the
                    // badge was wired on an earlier render and is left as it is, so listeners do
                    // not pile up.
                    if (badge.getTag(2131363600) != null) return@also // already wired
                    val animListener = PulseAttachListener()
                    badge.setTag(2131363600, animListener)
                    badge.addOnAttachStateChangeListener(animListener)
                    badge.visibility = View.VISIBLE
                    // The animator is built here only when the badge is already attached and no
                    // animator is stored yet, which prevents a second one.
                    if (badge.isAttachedToWindow && badge.getTag(2131363599) == null) {
                        ObjectAnimator.ofPropertyValuesHolder(badge,
                            PropertyValuesHolder.ofFloat(View.ALPHA, 0.15f, 1f),
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1.15f),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1.15f)).apply {
                            // Alpha runs 0.15 to 1 and scale runs 0.8 to 1.15 over 900 ms, then
                            // reverses. One full pulse therefore takes 1800 ms.
                            duration = 900L; repeatCount = ValueAnimator.INFINITE; repeatMode = ValueAnimator.REVERSE
                            badge.setTag(2131363599, ReflectUtils.wrapAnimator(this))
                        }
                    }
                } else {
                    (badge.getTag(2131363600) as? View.OnAttachStateChangeListener)?.let {
                        // Teardown runs only when a listener was stored. A badge that was never
                        // wired keeps its current visibility.
                        badge.removeOnAttachStateChangeListener(it)
                        badge.setTag(2131363600, null)
                        (badge.getTag(2131363599) as? ValueAnimator)?.cancel()
                        badge.setTag(2131363599, null)
                        badge.visibility = View.GONE
                    }
                }
            }
        }
        // The tool grid is rebuilt on every render, so its click handlers always capture the
        // latest content.
        b.toolGrid.setTools(listOf(
            Tool(R.drawable.ic_note, R.string.slot_notes, PortalColor.PURPLE,
                DelayedInvoker(
                    content, 21, thisActivity
                )
            ),
            Tool(2131232276, R.string.dordemex_upgrade_account_short, PortalColor.BLUE,
                ToolClick(thisActivity, 0)
            ),
            Tool(R.drawable.ic_shield_check, R.string.dordemex_requirements_title, PortalColor.GREEN,
                ToolClick(thisActivity, 1)
            ),
            Tool(2131232277, 2131888196, PortalColor.AMBER, ToolClick(thisActivity, 2))
        ))
        b.toolFour.primaryView.visibility = if (active) View.VISIBLE else View.GONE
        // The tool section and the notice below show only for an active owner in a running period.
        b.toolSection.primaryView.visibility = if (active && between == null) View.VISIBLE else View.GONE
        b.footerSection.eventKey.visibility = if (between == null) View.VISIBLE else View.GONE
        b.footerSection.run {
            val footerNew = payload
            val lastSettled = content.lastSettled
            // When the month name comes back empty, the generic last-settlement label is used
            // instead of the period label.
            if (lastSettled != null) {
                val monthStr = AppUtils.formatMonthName(thisActivity, modeVal, lastSettled.periodEnd)
                bindKpi(footerNew, if (monthStr.isEmpty()) thisActivity.getString(
                    R.string.dordemex_aria_last_settlement)
                else thisActivity.getString(R.string.dordemex_aria_last_settlement_period, monthStr),
                    AppUtils.formatCents(thisActivity, lastSettled.cents),
                    lastSettled.paidOn?.let { thisActivity.getString(R.string.dordemex_settlement_paid_on, AppUtils.formatDayFull(it)) },
                    R.color.brand_primary,
                )
            } else {
                // With no past settlement, the value shows the fallback string and the sub-line
                // shows the first-settlement notice.
                bindKpi(footerNew, thisActivity.getString(
                    R.string.dordemex_aria_last_settlement),
                    thisActivity.getString(R.string.common_unknown_agency),
                    thisActivity.getString(R.string.dordemex_first_settlement_notice),
                    R.color.brand_primary,
                )
            }
            // The last-settlement value uses 17sp. The pending value below uses 14sp.
            footerNew.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        }
        b.footerSection.run {
            // startStr is null between periods. That selects the generic pending label and the
            // fallback value.
            val startStr = if (periodStatus != null) AppUtils.formatMonthName(thisActivity, modeVal, periodStatus.start ?: periodStatus.end) else null
            val safeMonthStr = startStr ?: ""
            val endStr = periodStatus?.end
            val footerPayloadStart = pendingPayload
            bindKpi(footerPayloadStart,
                if (safeMonthStr.isEmpty()) thisActivity.getString(R.string.dordemex_pending_balance)
                else thisActivity.getString(R.string.dordemex_aria_pending_period, safeMonthStr),
                if (endStr != null) thisActivity.getString(R.string.dordemex_pending_period_settles,
                    DateFormats.wrapInIsolate(endStr.format(DateFormats.dayMonthFormat))) else thisActivity.getString(R.string.common_unknown_agency),
                thisActivity.getString(2131888116),
                R.color.black_1_overlay,
            )
            footerPayloadStart.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        b.notice.visibility = if (active && between == null) View.VISIBLE else View.GONE
        b.footerLayout3.run {
            val lay = this
            val members = content.topMembers
            val childCountVal = lay.childCount
            // Rows are reused when the count matches and only re-inflated when it changes.
            // getChildAt below relies on one child per member, in order.
            if (childCountVal != members.size) {
                lay.removeAllViews()
                members.forEach {
                    MultiLayoutRowBinding.inflate(thisActivity.layoutInflater, lay)
                }
            }
            members.forEachIndexed { itemIndex, u ->
                bindMemberCard(MultiLayoutRowBinding.bindExpanded(
                    lay.getChildAt(itemIndex)), u, itemIndex == 0, DelayedInvoker(thisActivity, 20, u)::invoke)
            }
            // The empty label shows only when there are no top members.
            b.labelView2.visibility = if (members.isEmpty()) View.VISIBLE else View.GONE
        }
        b.bodyLayout.visibility = if (active) View.VISIBLE else View.GONE
        val brokers = content.brokers
        // Without broker details, the count falls back to content.brokersCount and no faces are
        // shown.
        val brokerCount = brokers?.totalCountBrokers ?: content.brokersCount
        val faces = brokers?.faces ?: emptyList()
        // Avatars are cleared and rebuilt on every render, unlike the member rows.
        b.actionLayout.removeAllViews()
        b.actionLayout.visibility = if (faces.isNotEmpty()) View.VISIBLE else View.GONE
        // Converts dp to pixels, truncating. At density 2.0 this gives 34dp = 68px and 8dp = 16px.
        val dim = (34 * thisActivity.resources.displayMetrics.density).toInt()
        val marginS = (8 * thisActivity.resources.displayMetrics.density).toInt()
        faces.forEachIndexed { idx: Int, face: Face ->
            val inflater = LayoutInflater.from(thisActivity)
            val cAvatar = HeaderBinding.bind(inflater.inflate(R.layout.item_country_avatar, b.actionLayout, false))
            val layP = LinearLayout.LayoutParams(dim, dim)
            // Every avatar after the first gets a negative start margin, so it overlaps the
            // previous one by 8dp.
            if (idx > 0) layP.marginStart = -marginS
            val v0 = cAvatar.avatarView
            v0.layoutParams = layP
            v0.setBackgroundResource(R.drawable.circle_avatar_bg)
            // This padding is in raw pixels, not dp.
            v0.setPadding(3, 3, 3, 3)
            v0.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getColor(
                android.R.color.white
            )))
            val uId = face.userId
            val uName = face.name.ifEmpty { thisActivity.getString(R.string.common_unknown_agency) }
            AgencyRowBinder.bindAvatarPlaceholder(13f, uId, cAvatar, uName, face.avatar)
            b.actionLayout.addView(v0)
        }
        if (brokerCount > 0) {
            b.subtitleText.text = thisActivity.resources.getQuantityString(
                R.plurals.dordemex_countries_count, brokerCount, DateFormats.wrapInIsolate(
                DateFormats.formatAmount(brokerCount.toLong()))
            )
            // With broker details, the label shows the slot limit. Otherwise it shows the generic
            // slots-available text.
            b.labelText.text = brokers?.let {
                thisActivity.resources.getQuantityString(R.plurals.dordemex_countries_of_limit,
                    it.brokerSlots,
                    DateFormats.wrapInIsolate(DateFormats.formatAmount(it.brokerSlots)))
            } ?: thisActivity.getString(R.string.dordemex_countries_slots_available)
        } else {
            b.subtitleText.setText(R.string.dordemex_countries_empty_title)
            b.labelText.setText(R.string.dordemex_countries_empty_sub)
        }
        b.toolOne.primaryView.visibility = if (active && between == null) View.VISIBLE else View.GONE
        val portalTitle = thisActivity.getString(R.string.dordemex_broker_portal_link)
        val portalUsername = content.portalUsername
        bindRow(b.toolOne, R.drawable.ic_link, PortalColor.BLUE,
            portalTitle,
            if (portalUsername.isEmpty()) DateFormats.wrapInIsolate("agent.portal.example")
            else thisActivity.getString(R.string.dordemex_portal_selected_username,
                DateFormats.wrapInIsolate("agent.portal.example"), DateFormats.wrapInIsolate(portalUsername)))

        // Same banner rule as the no-content path, applied only after every view has been bound.
        if (screen.hasContentAndError() && screen.failures != thisActivity.pendingState) {
            thisActivity.pendingState = screen.failures
            thisActivity.summaryHelper?.showOfflineBanner(thisActivity.viewModel::refresh)
        }
        if (!screen.hasContentAndError()) {
            thisActivity.summaryHelper?.hideBannerIfShown()
        }
    }

    /**
     * Renders events and states of the host center, archive, earnings and supporters screens.
     */

    private suspend fun handleEvent(event: HostEvent) {
        // Each render method casts the shared activity to its own screen type, so a callback built
        // for another screen throws ClassCastException here.
        val activity = activity as MiroLixActivity
        when (event) {
            ToastEvent -> {
                val toast = activity.toast
                toast.showMessage(toast.root.context.getString(R.string.host_center_toast_copied), null)
            }
            ActionEvent -> activity.toast.showDefaultMessage(MiroLixActions(activity, 2))
            HostEmptyState -> {
                // Centered popup with an icon, a title, a body and a close button.
                val title = activity.getString(R.string.host_center_share_popup_title)
                val body = activity.getString(R.string.host_center_share_popup_body)
                // When canShow is false, no popup is shown and the event is dropped.
                if (DialogHelper.canShowDialog(activity)) {
                    val root = LayoutInflater.from(activity).inflate(R.layout.dialog_host_center_popup, null, false)
                    var missingId = R.id.btn_close
                    val close = ViewBindings.findChildViewById<TextView>(root, R.id.btn_close)
                    if (close != null) {
                        missingId = R.id.iv_icon
                        val icon = ViewBindings.findChildViewById<ImageView>(root, R.id.iv_icon)
                        if (icon != null) {
                            // The popup layout's root must be a LinearLayout, or this cast throws.
                            val layout = root as LinearLayout
                            missingId = R.id.tv_body
                            val bodyView = ViewBindings.findChildViewById<TextView>(root, R.id.tv_body)
                            if (bodyView != null) {
                                missingId = R.id.tv_title
                                val titleView = ViewBindings.findChildViewById<TextView>(root, R.id.tv_title)
                                if (titleView != null) {
                                    icon.setImageResource(R.drawable.ic_share)
                                    icon.imageTintList = ColorStateList.valueOf(activity.getColor(R.color.color_accent_25))
                                    icon.backgroundTintList = ColorStateList.valueOf(activity.getColor(R.color.color_accent_8))
                                    titleView.text = title
                                    bodyView.text = body
                                    val dialog = DialogHelper.show(activity, layout)
                                    close.setOnClickListener { dialog.dismiss() }
                                    return
                                }
                            }
                        }
                    }
                    // Reached only when one of the four lookups returned null. missingId is
                    // advanced just before each lookup, so the message names the first view the
                    // layout lacks.
                    throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
                }
            }
        }
    }

    private suspend fun renderArchive(state: HostArchiveState) {
        val activity = activity as MiroLixArchiveActivity
        // Refresh is ended here when the state is not loading, and again once the list has been
        // submitted.
        if (!state.loading) activity.chrome.endRefresh()

        val items = state.items
        val display = if (items.isEmpty()) {
            // Loading takes precedence over failure when there are no items.
            if (state.loading) listOf(SkeletonState.INSTANCE)
            else if (state.failed) listOf(ErrorState2.INSTANCE)
            else listOf(
                EmptyStateRow(
                icon = R.drawable.ic_fire_archive,
                color = R.color.color_amber_25,
                tint = R.color.color_amber_8,
                title = activity.getString(R.string.host_center_empty_archive_title),
                body = activity.getString(R.string.host_center_empty_archive),
                action = null,
            ))
        } else {
            // Capacity covers the strip row and at most one footer.
            buildList(items.size + 2) {
                add(StripState(activity.getString(R.string.host_center_archive_strip)))
                items.forEach { item ->
                    val selectedId = activity.selectedAgencyId.value
                    // An id of zero or less means no agency is selected, so no row is highlighted.
                    val highlighted = selectedId > 0 && item.agencyId == selectedId
                    add(ArchiveHistoryRow(item, highlighted))
                }
                when {
                    // A failed page load shows the error footer even if loadingMore or hasMore is
                    // also set.
                    state.moreFailed -> add(FooterState(true))
                    state.loadingMore || state.hasMore -> add(FooterState(false))
                }
            }
        }
        val chrome = activity.chrome
        // endRefresh runs after the submitted list has been applied.
        activity.listController.submit(display) { chrome.endRefresh() }
    }

    private suspend fun renderEarnings(state: HostEarningsState) {
        val activity = activity as HostEarningsActivity
        if (!state.loading) activity.chrome.endRefresh()

        activity.chips.setRange(state.range)
        // A range change scrolls the list back to the top.
        val previous = activity.selectedRange
        // previous is null on the first render, so the initial state never scrolls.
        if (previous != null && previous != state.range) activity.chrome.binding.recycler.m0(0)
        activity.selectedRange = state.range
        val items = state.items
        val display = if (items.isEmpty()) {
            if (state.loading) listOf(SkeletonState.INSTANCE)
            else if (state.failed) listOf(ErrorState2.INSTANCE)
            else listOf(
                EmptyStateRow(
                icon = R.drawable.ic_coins_circle,
                color = R.color.color_green_25,
                tint = R.color.color_green_8,
                title = activity.getString(
                    if (state.range.kind == DateRangePreset.TODAY) R.string.host_center_earnings_empty_today
                    else R.string.host_center_earnings_empty_range,
                ),
                body = activity.getString(R.string.host_center_earnings_empty_sub),
                action = if (state.range.kind == DateRangePreset.TODAY) {
                    // The call to action appears only for the TODAY range.
                    activity.getString(R.string.host_center_supporters_action)
                } else {
                    null
                },
            ))
        } else {
            buildList(items.size + 12) {
                val summary = state.summary
                // The summary card and top three are added only for a positive total. The history
                // header is added regardless.
                if (summary != null && summary.total > 0) {
                    add(
                        EarningsSummaryItem(
                            summary,
                            activity.getString(
                                R.string.host_center_earnings_range_caption,
                                HostDateFormats.wrapIsolate(HostDateFormats.formatDate(state.range.from)),
                                HostDateFormats.wrapIsolate(HostDateFormats.formatDate(state.range.to)),
                            ),
                        ),
                    )
                    // At most the first three supporters, in the order the summary lists them.
                    if (summary.supporters.isNotEmpty()) add(Top3Section(summary.supporters.take(3)))
                }
                add(SectionItem(activity.getString(R.string.host_center_earnings_history)))
                // Group the items by their local day; each day gets its own header.
                val zone = ZoneId.systemDefault()
                val today = LocalDate.now()
                // LinkedHashMap keeps days in the order their first item appears. A day whose
                // items are not adjacent is still merged under a single header.
                val byDay = LinkedHashMap<LocalDate, MutableList<HostEarningItemDto>>()
                items.forEach { item ->
                    byDay.getOrPut(Instant.ofEpochSecond(item.createdAt).atZone(zone).toLocalDate()) { mutableListOf() } += item
                }
                byDay.forEach { (day, dayItems) ->
                    val header = when (day) {
                        today -> activity.getString(R.string.host_center_date_today)
                        today.minusDays(1) -> activity.getString(R.string.host_center_date_yesterday)
                        else -> HostDateFormats.wrapIsolate(HostDateFormats.formatDate(day))
                    }
                    add(DayKey(header))
                    dayItems.forEachIndexed { j, row ->
                        val position = when {
                            // With one item for a day, it is SINGLE. With three items, they are
                            // FIRST, MIDDLE and LAST.
                            dayItems.size == 1 -> ItemPosition.SINGLE
                            j == 0 -> ItemPosition.FIRST
                            j == dayItems.size - 1 -> ItemPosition.LAST
                            else -> ItemPosition.MIDDLE
                        }
                        add(EarningItemKey(row, position))
                    }
                }
                when {
                    // Loading more is checked before a failed load, so a retry shows the spinner
                    // footer. The archive screen checks in the opposite order.
                    state.loadingMore -> add(FooterState(false))
                    state.moreFailed -> add(FooterState(true))
                    // The note is added only once there are no more pages to load.
                    state.hasMore -> add(FooterState(false))
                    else -> add(NoteItem(activity.getString(R.string.host_center_earnings_note)))
                }
            }
        }
        val chrome = activity.chrome
        activity.listCallbacks.submit(display) { chrome.endRefresh() }
    }

    private suspend fun renderSupporters(state: HostSupportersState) {
        val activity = activity as HostSupportersActivity
        if (!state.loading) activity.chrome.endRefresh()

        activity.chips.setRange(state.range)
        val summary = state.summary
        val display = if (summary == null) {
            // Unlike the other screens, a failure is shown in preference to the skeleton, even
            // while still loading.
            listOf(if (state.failed) ErrorState2.INSTANCE else SkeletonState.INSTANCE)
        } else if (summary.supporters.isEmpty()) {
            listOf(
                EmptyStateRow(
                icon = R.drawable.ic_user_plus,
                color = R.color.color_blue_25,
                tint = R.color.color_blue_8,
                title = activity.getString(R.string.host_center_supporters_empty_title),
                body = activity.getString(R.string.host_center_supporters_empty_sub),
                action = null,
            ))
        } else {
            // Percentages are taken against the summary total, floored at 1 so a zero total cannot
            // divide by zero. For example, amount 250 of total 1000 gives 25.
            val total = summary.total.coerceAtLeast(1).toDouble()
            // Bar lengths are relative to the largest supporter. For example, amount 250 with a
            // maximum of 500 gives 0.5. maxOf cannot throw because an empty supporter list took
            // the branch above.
            val maxAmount = summary.supporters.maxOf { it.amount }.coerceAtLeast(1).toFloat()
            buildList<ListState>(summary.supporters.size + 2) {
                add(
                    CaptionRangeKey(
                        activity.getString(
                            R.string.host_center_earnings_range_caption,
                            HostDateFormats.wrapIsolate(HostDateFormats.formatDate(state.range.from)),
                            HostDateFormats.wrapIsolate(HostDateFormats.formatDate(state.range.to)),
                        ),
                        activity.getString(R.string.host_center_supporters_received),
                    ),
                )
                summary.supporters.forEachIndexed { i, s ->
                    val percent = (100 * s.amount / total).roundToInt()
                    val position = when {
                        summary.supporters.size == 1 -> ItemPosition.SINGLE
                        i == 0 -> ItemPosition.FIRST
                        i == summary.supporters.size - 1 -> ItemPosition.LAST
                        else -> ItemPosition.MIDDLE
                    }
                    add(SupporterItem(s, percent, s.amount / maxAmount, position))
                }
                add(NoteItem(activity.getString(R.string.host_center_supporters_note)))
            }
        }
        activity.paginator.submit(display)
    }

    // This part of EarningsCallback renders the invitation screen and the support chat
    // screen from their UI state: it fills the texts, selection, visibility and lists.


    /**
     * Renders the invitation summary, the reward cards and the selected list.
     */
    private suspend fun renderInvitation(state: InvitationUiState) {
        val activity = this.activity as InvitationActivity
        val summary = state.summary
        val rules = summary?.rules

        activity.binding.firstBonusText.text = rules?.let { 
            InvitationFormat.formatInteger(it.first_recharge_bonus_diamonds) 
        } ?: activity.getString(R.string.label_placeholder)

        activity.binding.rechargeRewardText.text = rules?.let { 
            activity.getString(R.string.invitation_monthly_reward_summary, InvitationFormat.formatDecimal(it.recharge_reward_percent)) 
        } ?: activity.getString(R.string.label_placeholder)

        // The loading pulse shows only before any summary exists. A refresh that keeps an old
        // summary does not show it.
        val isLoading = summary == null && state.summaryLoading

        activity.binding.headerLayout.isVisible = isLoading
        
        // The pulse animation is created only once. Later loading renders reuse it instead of
        // stacking animators.
        if (isLoading && activity.animator == null) {
            activity.animator = ObjectAnimator.ofFloat(activity.binding.headerLayout, View.ALPHA, 1.0f, 0.55f).apply {
                duration = 900L
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        } else if (!isLoading) {
            // When loading ends, the animator is cancelled and alpha is reset to 1. Otherwise the
            // header could stay partly faded.
            activity.animator?.let {
                it.cancel()
                activity.animator = null
                activity.binding.headerLayout.alpha = 1.0f
            }
        }
        activity.binding.infoLayout.isVisible = summary != null
        activity.binding.badgeImage.isVisible = summary?.rules != null

        // Without a summary, actions stay disabled. A failed load shows the empty state with a
        // retry action. The early return keeps the code below from reading a null summary.
        if (summary == null) {
            activity.setActionsEnabled(false)
            if (!isLoading && state.summaryFailed) {
                activity.showEmptyState(
                    R.drawable.widget_no_result,
                    R.string.invitation_summary_load_failed,
                    R.string.agency_earnings_load_failed_detail,
                    InvitationActivityAction(activity, 1)::invoke,
                )
            } else {
                activity.binding.bodyLayout.isGone = true
            }
            return
        }

        // Only a positive code counts. Null, zero or negative leaves the code null, shows the
        // placeholder and disables actions.
        val code = summary.user_invite_code?.takeIf { it > 0 }?.toString()
        activity.inviteCode = code
        // A blank or missing link falls back to one built from the code. With no code either, the
        // link is null and its row is hidden.
        activity.inviteLink = summary.invite_link?.takeUnless { it.isNullOrBlank() } ?: code?.let { "https://link.streaming.example/invite/" + it }
        
        activity.binding.inviteCodeText.text = code ?: activity.getString(R.string.label_placeholder)
        activity.binding.secondaryLayout.isEnabled = code != null
        activity.binding.secondaryLayout.alpha = if (code != null) 1.0f else 0.45f
        activity.binding.contentLayout.isVisible = activity.inviteLink != null
        activity.binding.inviteLinkText.text = activity.inviteLink?.removePrefix("https://")
        activity.setActionsEnabled(code != null)

        // An inviter with id 0 or less is treated as absent.
        val inviter = summary.inviter?.takeIf { it.inviter_id > 0 }
        activity.binding.actionLayout.isVisible = inviter != null
        if (inviter != null) {
            val rawName = inviter.inviter_nick_name?.trim()
            var finalName = NicknameFormatter.decodeText(rawName.orEmpty())
            // If the decoded name is empty, the numeric id is shown instead.
            if (finalName.isEmpty()) {
                finalName = inviter.inviter_id.toString()
            }
            AgencyRowBinder.bindAvatarPlaceholder(12f, inviter.inviter_id, activity.binding.levelBadge as ProfileBinding, finalName, inviter.inviter_head_image)
            // The name is HTML-escaped before it goes into the HTML format string. Markup in a
            // nickname then shows as plain text.
            activity.binding.inviterText.text = Html.fromHtml(
                activity.getString(R.string.invitation_invited_by_format, TextUtils.htmlEncode(InvitationFormat.isolate(finalName))),
                0
            )
        }

        (activity.binding.separatorView as TextView).text = InvitationFormat.formatInteger(summary.total_earnings.toLong())
        // Example: today 120 and yesterday 100 gives +20. A positive difference gets the warning
        // colour and a negative one the success colour.
        val dayDiff = summary.today_earnings.toLong() - summary.yesterday_earnings.toLong()
        
        ((activity.binding.frameBadge as HeaderBinding).quaternary as TextView).text = InvitationFormat.formatInteger(summary.today_earnings.toLong())
        ((activity.binding.frameBadge as HeaderBinding).secondary as TextView).text = activity.getString(R.string.profile_my_card_value_format, InvitationFormat.isolate(InvitationFormat.formatSigned(dayDiff)))
        ((activity.binding.frameBadge as HeaderBinding).secondary as TextView).setTextColor(
            activity.getColor(
                when {
                    dayDiff > 0 -> R.color.status_warning
                    dayDiff < 0 -> R.color.status_success
                    else -> R.color.text_primary
                }
            )
        )
        
        ((activity.binding.userBadge as HeaderBinding).quaternary as TextView).text = InvitationFormat.formatInteger(summary.this_month_earnings.toLong())
        ((activity.binding.userBadge as HeaderBinding).secondary as TextView).text = activity.getString(R.string.invitation_month_reference_format, InvitationFormat.isolate(InvitationFormat.formatInteger(summary.last_month_earnings.toLong())))
        ((activity.binding.userBadge as HeaderBinding).secondary as TextView).setTextColor(activity.getColor(R.color.text_primary))

        val capUsed = summary.monthly_cap_used_diamonds
        val capTotal = summary.monthly_cap_diamonds
        // The warning appears once half of the monthly cap is used, e.g. cap 1000 and used 500
        // gives 500 * 2 = 1000 >= 1000. A cap of 0 never shows it.
        val showCapWarning = capTotal > 0 && capUsed * 2 >= capTotal
        activity.binding.capWarningLayout.isVisible = showCapWarning
        
        if (showCapWarning) {
            // Usage past the cap is shown as the cap itself, so the text never reads more than the
            // total.
            val usedFormatted = InvitationFormat.formatInteger(if (capUsed > capTotal) capTotal else capUsed)
            activity.binding.captionText.text = activity.getString(R.string.invitation_cap_warning_format, InvitationFormat.isolate(usedFormatted), InvitationFormat.isolate(InvitationFormat.formatInteger(capTotal)))
            // Progress is on a 0..1000 scale, e.g. used 750 of 1000 gives 750. Usage is clamped
            // first, so overuse stays at 1000.
            val progress = if (capTotal > 0) {
                (capUsed.coerceIn(0L, capTotal) * 1000 / capTotal).toInt()
            } else {
                0
            }
            (activity.binding.footerDivider as ProgressBar).setProgress(progress, true)
        }

        val isFriendsTab = state.tab == InviteTab.FRIENDS
        activity.binding.extraLayout.isSelected = isFriendsTab
        activity.binding.hintText.isSelected = isFriendsTab
        activity.binding.inviteeCountText.isSelected = isFriendsTab
        activity.binding.titleText.isSelected = !isFriendsTab
        // Style 1 is bold and 0 is normal, so the selected tab's label is bold.
        activity.binding.hintText.setTypeface(null, if (isFriendsTab) 1 else 0)
        activity.binding.titleText.setTypeface(null, if (isFriendsTab) 0 else 1)
        
        activity.binding.inviteeCountText.text = InvitationFormat.formatInteger(summary.invitee_count)

        // The adapter is swapped only when the tab changes. Reassigning it on every render would
        // reset the list and its scroll position.
        if (activity.pendingState != state.tab) {
            val currentAdapter = if (isFriendsTab) activity.adapter else activity.mainAdapter
            activity.binding.recyclerView.adapter = currentAdapter
            activity.pendingState = state.tab
        }

        // Both lists get their items on every render, so the hidden tab's list is already current
        // when the user switches.
        activity.adapter.submitItems(state.friends.items)
        activity.mainAdapter.submitItems(state.earnings.items)
        
        val currentList = if (isFriendsTab) state.friends else state.earnings
        val isEmpty = currentList.items.isEmpty()
        val hasMore = currentList.hasMore
        val isFailed = currentList.failed
        
        if (!isEmpty) {
            activity.binding.listLayout.isVisible = true
            activity.binding.bodyLayout.isGone = true
            activity.binding.bottomLayout.isVisible = hasMore && !isFailed
        } else {
            if (isFailed) {
                activity.showEmptyState(
                    R.drawable.widget_no_result,
                    R.string.invitation_summary_load_failed,
                    R.string.agency_earnings_load_failed_detail,
                    InvitationActivityAction(activity, 2)::invoke,
                )
            } else {
                val isLoaded = currentList.loaded
                if (isLoaded && isFriendsTab) {
                    activity.showEmptyState(
                        R.drawable.ic_widget_no_relative,
                        R.string.friends_list_empty,
                        R.string.support_chat_empty_detail,
                        null,
                    )
                } else if (isLoaded && !isFriendsTab) {
                    activity.showEmptyState(
                        R.drawable.ic_widget_no_bill,
                        R.string.invitation_no_reward_history,
                        R.string.invitation_no_reward_history_detail,
                        null,
                    )
                } else {
                    // An empty list that has not loaded yet stays visible with its bottom
                    // indicator, not the empty state.
                    activity.binding.listLayout.isVisible = true
                    activity.binding.bodyLayout.isGone = true
                    activity.binding.bottomLayout.isVisible = true
                }
            }
        }
        
        // The next page is requested only when more remain, none is in flight and the last attempt
        // did not fail. Posting defers it until the current UI work finishes.
        if (hasMore && !currentList.loading && !isFailed) {
            activity.binding.scrollView.post(InvitationActivityRunnable(activity, 2))
        }
    }

    /**
     * Applies an incoming support chat update to the message list.
     */
    private suspend fun renderSupportChat(state: SupportState) {
        val activity = this.activity as SupportChatActivity
        when (state) {
            is SupportMessageState -> {
                // Messages that do not map to a model are dropped.
                state.message.toMessageModel()?.let { newMessage ->
                    activity.applyUpdate(false, MessageListUpdater(newMessage, 0))
                    // Only messages not sent by the user trigger tracking and a poll.
                    if (newMessage.sender != MessageSender2.USER) {
                        if (!"support_chat".isBlank()) {
                            val tracker = ScreenTracker(activity)
                            tracker.track(0, "support_chat")
                            tracker.track(-1544989240, "support_chat")
                        }
                        activity.pollMessages()
                    }
                }
            }
            is SupportConversationState -> {
                activity.applyUpdate(false, DispatchLambda(state, 16))
            }
        }
    }

}
