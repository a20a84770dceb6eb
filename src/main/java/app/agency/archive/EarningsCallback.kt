/*
 * Renders view-model emissions onto one of many agency, host-center and invitation screens, chosen
 * by the kind given to the constructor. emit switches on kind and either binds the archive,
 * broker-earnings and portal-password screens inline or hands off to a private renderer; target
 * must be the activity that kind expects, because every branch casts it. Most agency renderers
 * follow one order: hide the refresh indicator once loading ends, pass the state to
 * RoundBuilder.bindLoadingState, stop behind a dialog that finishes the activity on a recoverable
 * error, bind the content, then update the offline banner. The banner step keeps the last failure
 * count in a field on each activity, so only a new count shows the banner again. equals and
 * hashCode both go through getFunctionDelegate, which also casts target by kind, so they rely on
 * the same pairing.
 */
package app.agency.archive

import com.solvifen.app.R
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import app.agency.DateFormats
import app.agency.applyErrorStyle
import app.agency.applyMutedText
import app.agency.bindMemberCard
import app.agency.getTintedDrawable
import app.agency.MessageType
import app.agency.PortalColor
import app.agency.ScreenState
import app.ui.window.AgencyRowBinder
import app.util2.AppUtils
import app.bridge.DelayedInvoker
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.flow.FlowCollector
import app.agency.ActivityStyler
import app.agency.InviteStyle
import app.agency.bindKpi
import app.agency.formatCents
import app.agency.kmb
import app.agency.wrapInIsolate
import app.ui.util.LeadVisual
import app.ui.binding.AvatarRowBinding
import app.agency.AgencyPicker
import app.ui.binding.ChipsBinding
import app.ui.binding.MultiLayoutRowBinding
import app.ui.util.bindOptionalText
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
import app.dispatch4.ToolbarBinding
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
import androidx.core.view.isGone
import app.agency.showEmptyState
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.TextView
import android.text.Html
import android.text.TextUtils
import android.widget.ProgressBar
import app.invitation.InvitationFormat
import app.invitation.InvitationTab
import app.invitation.InvitationActivityAction
import app.invitation.InvitationActivityRunnable
import app.invitation.InvitationUiState
import app.ui.binding.ProfileBinding
import com.solvifen.app.feature.invitation.ui.InvitationActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.AdaptedFunctionReference
import android.app.Activity
import android.graphics.Typeface
import android.widget.Space
import app.agency.portal.PasswordState
import app.agency.portal.PasswordSaved
import app.agency.portal.PasswordFailed
import app.vip.center.ActionClickListener
import app.broker.agency.DordeMexBrokerPeriodUi
import app.agency.BrokerMemberUi

import app.agency.bindRow
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity
import app.broker.agency.DordeMexBrokerEarningsUi
import app.ui.binding.StatRowBinding
import app.agency.AchievedTargetUi
import app.broker.agency.EmptyReason
import app.broker.agency.DordeMexBrokerMembersPage
import com.solvifen.app.core.network.model.DordeMexMembersSort
import app.dordemex.AllMembersFilter
import app.dordemex.BrokerFilter
import app.dordemex.DirectMembersFilter
import app.dordemex.DordeMexMembersEmptyState
import app.dordemex.DordeMexMembersActionHandler
import app.dordemex.DordeMexMembersPage
import app.dordemex.NoBrokerFilter
import app.voice.room.ActionFunction1
import app.util3.MathUtils
import androidx.core.view.isInvisible
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity
import app.mirolix.CaptionRangeKey
import app.mirolix.DateFormats as HostDateFormats
import app.mirolix.EmptyStateRow
import app.mirolix.ErrorState2
import app.mirolix.HostSupportersState
import app.mirolix.ItemPosition
import app.mirolix.ListState
import app.mirolix.NoteItem
import app.mirolix.SkeletonState
import app.mirolix.SupporterItem
import com.solvifen.app.feature.host.ui.HostSupportersActivity
import kotlin.math.roundToInt
/**
 * One collector for the agency, host-center, invitation and support screens (a merged class):
 * kind selects the screen whose state or event an emission renders, and the function delegate
 * names the screen method it stands for.
 */
class EarningsCallback(@JvmField val target: Any?, @JvmField val kind: Int) :
    FlowCollector<Any?>, FunctionAdapter {
    /**
     * Read from target on every access with no caching, so each branch and renderer casts the
     * current target to its own activity class; the getter itself never throws, only those casts
     * do.
     */
    private val activity: Any? get() = target

    // Flow collector that renders each emission on the screen selected by kind.


    /**
     * Each kind expects a specific state type and activity type. A mismatched value or activity
     * fails its cast with ClassCastException.
     */
    override suspend fun emit(value: Any?) {
        // Kinds with no branch here (1, 2, 11, 13, 15 to 17, 20 and above, and negatives) fall
        // through the when, so emit returns without touching any view. The delegating branches end
        // in .let { }, so each returns Unit whatever its renderer returns.
        when (kind) {
            0 -> {
                // The generic argument is erased at run time, so a ScreenState holding other
                // content passes this cast and only fails once content is read as SeatUpdate
                // below.
                val state = value as ScreenState<SeatUpdate>
                val activity = activity as DordeMexArchiveActivity
                // The refresh indicator is scheduled to hide only once loading has ended; a
                // loading state leaves it running, and a null controller skips the step.
                activity.refreshController?.let { if (!state.loading) it.scheduleHide() }
                // The skeleton delegate, avatar row and container are passed in skeleton, error,
                // content order, with viewModel::refresh as the reload action handed to the
                // helper.
                RoundBuilder.bindLoadingState(state, (activity.binding.skeleton as SkeletonBinding).delegate as DordeMexSkeletonLayout, activity.binding.avatarRow, activity.binding.container, activity.viewModel::refresh)
                // A recoverable error shows an info dialog whose confirm finishes the activity;
                // the return right after it skips both the slip rows and the banner handling
                // below.
                if (state.hasRecoverableError()) {
                    ActivityStyler.showActionDialog(activity, MessageType.INFO, activity.getString(R.string.portal_oops_title), activity.getString(R.string.portal_oops_message), fun() { activity.finish() })
                    return Unit
                }
                val update = state.content
                update?.let {
                    // isEmpty drives the two toggled views in opposite directions, so exactly one
                    // of emptyAvatar and chips is visible for any slip list.
                    val isEmpty = it.slips.isEmpty()
                    activity.binding.emptyAvatar.root.visibility = if (!isEmpty) View.VISIBLE else View.GONE
                    activity.binding.chips.root.visibility = if (isEmpty) View.VISIBLE else View.GONE
                    // The bottom skeleton follows loadingMore only, independent of whether slips
                    // exist.
                    activity.binding.loadingSkeleton.visibility = if (it.loadingMore) View.VISIBLE else View.GONE
                    val container = activity.binding.periodContainer
                    // Rows are recycled: extra children are removed from the end, then missing
                    // ones are inflated and appended, so childCount equals slips.size before
                    // binding. With 5 rows and 3 slips, 2 are removed and none inflated; with 1
                    // row and 3 slips, 2 are inflated.
                    while (container.childCount > it.slips.size) { container.removeViewAt(container.childCount - 1) }
                    while (container.childCount < it.slips.size) {
                        val view = activity.layoutInflater.inflate(R.layout.include_multi_layout_row_compact, container, false)
                        container.addView(view)
                        // The binding returned here is discarded; the loop below binds every row
                        // again by index, covering old and new rows alike.
                        MultiLayoutRowBinding.bindCompact(view)
                    }
                    it.slips.forEachIndexed { index, item ->
                        val slip = item as DordeMexArchiveSlip
                        val stat = MultiLayoutRowBinding.bindCompact(container.getChildAt(index))
                        val archivePeriod = slip.period
                        val start = archivePeriod.startDate
                        // The month title formats the period start with its targetSystem; the same
                        // string goes to the row's click listener at the end of the loop.
                        val formatMonthYear = AppUtils.formatMonthYear(activity, archivePeriod.targetSystem, start)
                        val icon = stat.avatarView as ImageView
                        val ctx = icon.context
                        // Icon image and both tints are set on every bind, so a recycled row never
                        // keeps styling from an earlier slip.
                        icon.setImageResource(R.drawable.ic_layout_grid_line)
                        icon.imageTintList = ColorStateList.valueOf(ctx.getColor(R.color.dm_blue))
                        icon.backgroundTintList = ColorStateList.valueOf(ctx.getColor(R.color.dm_bg))
                        (stat.titleView as TextView).text = formatMonthYear
                        val subLbl = stat.statusView as TextView
                        val end = archivePeriod.endDate
                        // The date range line needs both ends; if either date is null the line is
                        // hidden and its earlier text is simply left in place.
                        subLbl.visibility = if (start != null && end != null) View.VISIBLE else View.GONE
                        if (start != null && end != null) {
                            subLbl.text = activity.getString(R.string.resume_local_session_banner, AppUtils.formatDayCompact(start), AppUtils.formatDayCompact(end))
                        }
                        (stat.bottomView as TextView).text = AppUtils.formatCents(activity, slip.ownerCents)
                        AppUtils.bindBalance(stat.badgeView as TextView, slip.gold)
                        val archiveBadge = stat.countView as TextView
                        val achievedAmt = slip.achieved
                        // The achieved badge exists only for a non-null achieved count; the plural
                        // picks its form from the raw count and shows the count formatted by
                        // formatDateLong.
                        archiveBadge.visibility = if (achievedAmt != null) View.VISIBLE else View.GONE
                        if (achievedAmt != null) {
                            val quantityString = activity.resources.getQuantityString(R.plurals.agency_archive_achieved, achievedAmt, AppUtils.formatDateLong(achievedAmt))
                            val ctx2 = archiveBadge.context
                            archiveBadge.backgroundTintList = ColorStateList.valueOf(ctx2.getColor(R.color.dm_red_dark))
                            archiveBadge.setTextColor(ctx2.getColor(R.color.dm_white))
                            // mutate() gives this badge its own drawable state, so the white tint
                            // applied below does not spread to other views that load the same
                            // resource.
                            val fireIcon = ctx2.getDrawable(R.drawable.ic_dispatch4_outline)?.mutate()
                            fireIcon?.let { fi ->
                                val iconSize = (ctx2.getResources().getDisplayMetrics().density * 11.0f).toInt()
                                fi.setBounds(0, 0, iconSize, iconSize)
                                fi.setTint(ctx2.getColor(R.color.dm_white))
                            }
                            archiveBadge.setCompoundDrawablesRelative(fireIcon, null, null, null)
                            archiveBadge.text = quantityString
                        }
                        // Members, hours and user payouts are always bound; hours use one decimal,
                        // and the hours and cents values are wrapped with wrapInIsolate before
                        // display.
                        activity.bindSummaryCard(stat.subtitleView as TripleTextBinding, activity.getString(R.string.agency_users_shared), AppUtils.formatDateLong(slip.members))
                        activity.bindSummaryCard(stat.dividerView as TripleTextBinding, activity.getString(R.string.agency_hours_total), DateFormats.wrapInIsolate(DateFormats.formatOneDecimal(slip.hours)))
                        activity.bindSummaryCard(stat.footerView as TripleTextBinding, activity.getString(R.string.agency_Users_paid), DateFormats.wrapInIsolate(DateFormats.formatCents(slip.usersCents)))
                        val brokersPanel = stat.extraBinding as TripleTextBinding
                        val brokersCents = slip.brokersCents
                        // The owner share card and the Space beside it appear together only when
                        // brokersCents is non-null, and the card is rebound only in that case.
                        brokersPanel.root.visibility = if (brokersCents != null) View.VISIBLE else View.GONE
                        (stat.actionView as Space).visibility = if (brokersCents != null) View.VISIBLE else View.GONE
                        brokersCents?.let { activity.bindSummaryCard(brokersPanel, activity.getString(R.string.agency_owner_share), DateFormats.wrapInIsolate(DateFormats.formatCents(it))) }
                        (stat.rootView as LinearLayout).setOnClickListener(ActionClickListener(activity, archivePeriod, formatMonthYear, 4))
                    }
                }

                // pageOffset holds the failure count that last showed the banner; storing the new
                // count first means a repeated emission with the same count leaves the banner
                // alone.
                if (state.hasContentAndError()) {
                    val current = activity.pageOffset
                    val failures = state.failures
                    if (failures != current) {
                        activity.pageOffset = failures
                        activity.statusBarController.showOfflineBanner(activity.viewModel::refresh)
                    }
                }
                // Any state without content plus error hides the banner, so recovery clears it on
                // the next emission.
                if (!state.hasContentAndError()) activity.statusBarController.hideBannerIfShown()
                return Unit
            }

            3 -> {
                val state = value as ScreenState<DordeMexBrokerEarningsUi>
                val activity = activity as DordeMexBrokerEarningsActivity
                // Same hide-once-idle rule as the archive branch, applied to this screen's
                // pullRefresh.
                activity.pullRefresh?.let { if (!state.loading) it.scheduleHide() }
                // The avatar row serves as the error view and pullRefresh as the content view for
                // the loading helper.
                RoundBuilder.bindLoadingState(state, activity.binding.skeleton, activity.binding.avatarRow, activity.binding.pullRefresh, activity.viewModel::refresh)

                // As in the archive branch, the return skips content and banner once the finishing
                // dialog is up.
                if (state.hasRecoverableError()) {
                    ActivityStyler.showActionDialog(activity, MessageType.INFO, activity.getString(R.string.portal_oops_title), activity.getString(R.string.portal_oops_message), { activity.finish() })
                    return Unit
                }

                val ui = state.content
                ui?.let {
                    // last drives the settlement card and mode is the period system reused for
                    // every date label in this branch.
                    val last = it.last
                    val mode = it.mode

                    // With no last settlement, fixed strings fill the card and its click listener
                    // is removed and made non-clickable, so a listener from an earlier emission
                    // cannot open old data.
                    if (last == null) {
                        activity.binding.lastTitle.setText(R.string.agency_owed_title)
                        activity.binding.lastSubtitle.setText(R.string.account_unknown_broker)
                        activity.binding.lastValue.setText(R.string.agency_home_connect_agency_failed)
                        activity.binding.lastAction.setOnClickListener(null)
                        activity.binding.lastAction.isClickable = false
                    } else {
                        // The label prefers the start date and falls back to the end date; an
                        // empty result selects the generic title instead of the templated one.
                        val label = AppUtils.formatMonthYear(activity, mode, last.start ?: last.end)

                        val title = if (label.isEmpty()) activity.getString(R.string.agency_owed_title)
                                    else activity.getString(R.string.agency_last_settlement_title, label)
                        activity.binding.lastTitle.text = title
                        // The subtitle is the settlement amount from last.cents, formatted through
                        // AppUtils.formatCents.
                        activity.binding.lastSubtitle.text = AppUtils.formatCents(activity, last.cents)

                        // info starts as the pluralised achieved count; when paidOn exists it is
                        // combined with the formatted paid date in a detail template, keeping the
                        // plain count if that lookup gave null.
                        var info = activity.resources.getQuantityString(R.plurals.agency_preview_hours_value, last.achieved, AppUtils.formatDateLong(last.achieved))

                        val paidOn = last.paidOn
                        if (paidOn != null) {
                            val dateString = activity.getString(R.string.agency_invite_expires, AppUtils.formatDayCompact(paidOn))
                            info = activity.getString(R.string.agency_last_settlement_detail, info, dateString) ?: info
                        }
                        activity.binding.lastValue.text = info
                        // The click listener carries the last settlement and its label.
                        activity.binding.lastAction.setOnClickListener(ActionClickListener(activity, last, label, 7))
                    }

                    // The running card's primary view is shown only for a non-null running period,
                    // and its texts are rebound only then.
                    val running = it.running
                    (activity.binding.jobsCard as AgencyPicker).primaryView.visibility = if (running != null) View.VISIBLE else View.GONE

                    if (running != null) {
                        // The running start is preferred and the end date is used when start is
                        // null; an empty label picks the plain running title.
                        val displayStart = AppUtils.formatPeriodLabel(activity, mode, running.start ?: running.end)

                        // A missing settlesAfter date falls back to the same unknown string used
                        // for other missing values on this screen.
                        val safeEnd = running.settlesAfter?.let { AppUtils.formatDayCompact(it) } ?: activity.getString(R.string.account_unknown_broker)

                        val cardTitle = if (displayStart.isEmpty()) activity.getString(R.string.agency_status_running)
                                      else activity.getString(R.string.agency_running_period_title, displayStart)

                        val settlesAt = running.achieved
                        // With an achieved count, a plural combines that count with the settle
                        // date; without it only the settle date is shown.
                        val subtitle = if (settlesAt != null) {
                            activity.resources.getQuantityString(R.plurals.agency_settles_after, settlesAt, AppUtils.formatDateLong(settlesAt), safeEnd)
                        } else {
                            activity.getString(R.string.home_settles_on, safeEnd)
                        }

                        // bindRow fills the running card with an account icon, the amber palette,
                        // the title and the subtitle.
                        bindRow(activity.binding.jobsCard as AgencyPicker, R.drawable.ic_circle_account, PortalColor.AMBER, cardTitle, subtitle)
                    }

                    // The agency percent is formatted and passed through wrapInIsolate once, then
                    // placed into the header sentence.
                    val agencyPct = DateFormats.wrapInIsolate(DateFormats.formatPercent(it.percent))

                    activity.binding.headerText.text = activity.getString(R.string.agency_help_summary, agencyPct)

                    val exData = it.example
                    // The example block, its two KPI rows and their 14 sp values are bound only
                    // when example data exists; otherwise the block is just hidden.
                    activity.binding.examplesBlock.visibility = if (exData != null) View.VISIBLE else View.GONE

                    if (exData != null) {
                        val exTitle = exData.title
                        // A null example title picks a fixed message instead of the templated one.
                        val exMsg = if (exTitle != null) activity.getString(R.string.agency_earn_message, DateFormats.wrapInIsolate(exTitle))
                                   else activity.getString(R.string.agency_home_connected)

                        (activity.binding.exampleTitle as TripleTextBinding).let {
                            // Agency and broker cents from the example fill the two KPI values,
                            // both in the primary text color.
                            bindKpi(it, exMsg, AppUtils.formatCents(activity, exData.agencyCents), null, R.color.dm_text_primary)
                        }
                        (activity.binding.exampleSubtitle as TripleTextBinding).let {
                            bindKpi(it, activity.getString(R.string.agency_locked_message), AppUtils.formatCents(activity, exData.brokerCents), null, R.color.dm_text_primary)
                        }

                        (activity.binding.exampleTitle as TripleTextBinding).value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
                        (activity.binding.exampleSubtitle as TripleTextBinding).value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
                    }

                    val periods = it.periods
                    // rowsCard and emptyCard are opposite on periods.isEmpty(); the rows skeleton
                    // follows loadingMore independently.
                    activity.binding.rowsCard.visibility = if (periods.isNotEmpty()) View.VISIBLE else View.GONE
                    activity.binding.rowsSkeleton.visibility = if (it.loadingMore) View.VISIBLE else View.GONE
                    activity.binding.emptyCard.root.visibility = if (periods.isEmpty()) View.VISIBLE else View.GONE

                    if (periods.isEmpty()) {
                        // The empty card is rebound on each empty emission, so it always shows the
                        // current strings.
                        showEmptyState(activity.binding.emptyCard, R.drawable.ic_layout_grid_line, PortalColor.PURPLE, activity.getString(R.string.attendance_hub_empty_title), activity.getString(R.string.broker_empty_body))
                    }

                    val container = activity.binding.periodContainer
                    // Same trim-then-append recycling as the archive list, here with compact stat
                    // rows.
                    while (container.childCount > periods.size) {
                        container.removeViewAt(container.childCount - 1)
                    }

                    while (container.childCount < periods.size) {
                        val view = activity.layoutInflater.inflate(R.layout.include_stat_row_compact, container, false)
                        container.addView(view)
                        // As in the archive branch, this binding is discarded and every row is
                        // rebound by index in the loop below.
                        StatRowBinding.bindCompact(view)
                    }

                    periods.forEachIndexed { index, period ->
                        val row = StatRowBinding.bindCompact(container.getChildAt(index))
                        // The divider is hidden on the first row only, so rows are separated
                        // without a leading line.
                        row.dividerView.visibility = if (index > 0) View.VISIBLE else View.GONE

                        val icon = row.iconView
                        val ctx = icon.context
                        icon.setImageResource(R.drawable.ic_layout_grid_line)
                        icon.imageTintList = ColorStateList.valueOf(ctx.getColor(R.color.dm_blue))
                        icon.backgroundTintList = ColorStateList.valueOf(ctx.getColor(R.color.dm_bg))

                        val start = period.start
                        val end = period.end
                        val primaryDate = start ?: end
                        // An empty month label shows the unknown string in the row, but the click
                        // listener still receives the raw, possibly empty label.
                        val label = AppUtils.formatMonthYear(activity, mode, primaryDate)
                        row.labelText.text = if (label.isEmpty()) activity.getString(R.string.account_unknown_broker) else label

                        // The range needs both dates and uses the full day format; without it the
                        // hint is only the plural member count.
                        val rangeStr = if (start != null && end != null)
                            activity.getString(R.string.agency_settlement_range, AppUtils.formatDayFull(start), AppUtils.formatDayFull(end))
                            else null

                        val countStr = AppUtils.getQuantityText(R.plurals.agency_days_remaining, period.members, activity)
                        // With a range, the hint merges range and count in one template, falling
                        // back to the count alone on a null result.
                        val hint = if (rangeStr != null) activity.getString(R.string.agency_payout_status_text, rangeStr, countStr) ?: countStr else countStr
                        row.hintText.text = hint

                        row.valueText.text = AppUtils.formatCents(activity, period.cents)
                        // Each row's listener is replaced on every render with the current period
                        // and label.
                        row.footerLayout.setOnClickListener(ActionClickListener(activity, period, label, 8))
                    }
                }

                // failureCount holds the last failure count that showed the banner for this
                // screen.
                if (state.hasContentAndError()) {
                    val prev = activity.failureCount
                    val fail = state.failures
                    if (fail != prev) {
                        activity.failureCount = fail
                        activity.statusBarController.showOfflineBanner(activity.viewModel::refresh)
                    }
                }
                if (!state.hasContentAndError()) activity.statusBarController.hideBannerIfShown()
                return Unit
            }

            // value is cast to ScreenState<*> here; the activity cast happens inside the renderer.
            4 -> return renderBrokerMembers(value as ScreenState<*>).let { }
            5 -> return renderPeriod(value as ScreenState<*>).let { }
            // Cast to Any only; renderBrokerDetail performs the ScreenState cast itself.
            6 -> return renderBrokerDetail(value as Any).let { }
            7 -> return renderBrokers(value as ScreenState<DordeMexBrokersUi>).let { }
            8 -> return renderBrokerPage(value as ScreenState<BrokerPage>).let { }
            9 -> return renderEntry(value as ScreenState<EntryContent>).let { }
            // The raw value goes to renderInvitesState, which does its own cast and is not a
            // suspending function.
            10 -> return renderInvitesState(value).let { }

            // The members screen is rendered by bindCollection.
            12 -> return bindCollection(value as ScreenState<DordeMexMembersPage>).let { }
            14 -> {
                // This kind receives a PasswordState value rather than a ScreenState, and the
                // target is the portal password activity.
                val state = value as PasswordState
                val activity = activity as DordeMexPortalPasswordActivity
                // PasswordSaved is compared by equality; the activity reports RESULT_OK to its
                // caller and closes.
                if (state == PasswordSaved) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                    return Unit
                }
                // Only PasswordSaved and PasswordFailed are handled. Any other PasswordState throws.
                if (state !is PasswordFailed) throw NoWhenBranchMatchedException()
                // A failure keeps the screen open and reports the error through the status bar
                // controller.
                activity.statusBarController.showError(state.error)
                return Unit
            }

            // The supporters screen has no ScreenState wrapper; its own state type carries the
            // loading and failure flags read by the renderer.
            18 -> return renderSupporters(value as HostSupportersState).let { }
            // The invitation screen also uses its own state type instead of ScreenState.
            19 -> return renderInvitation(value as InvitationUiState).let { }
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
        // Kinds 3 to 12 repeat the render descriptor of kind 0, each bound to its own activity
        // class as receiver.
        3 -> AdaptedFunctionReference(2, activity as DordeMexBrokerEarningsActivity, DordeMexBrokerEarningsActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        4 -> AdaptedFunctionReference(2, activity as DordeMexBrokerMembersActivity, DordeMexBrokerMembersActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        5 -> AdaptedFunctionReference(2, activity as DordeMexBrokerPeriodActivity, DordeMexBrokerPeriodActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        6 -> AdaptedFunctionReference(2, activity as DordeMexBrokerDetailActivity, DordeMexBrokerDetailActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        7 -> AdaptedFunctionReference(2, activity as DordeMexBrokersActivity, DordeMexBrokersActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        8 -> AdaptedFunctionReference(2, activity as DordeMexMembersOfBrokerActivity, DordeMexMembersOfBrokerActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        9 -> AdaptedFunctionReference(2, activity as DordeMexEntryActivity, DordeMexEntryActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        10 -> AdaptedFunctionReference(2, activity as DordeMexInvitesActivity, DordeMexInvitesActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        12 -> AdaptedFunctionReference(2, activity as DordeMexMembersActivity, DordeMexMembersActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        // Kind 14 names onEvent with the view model's nested Event class; the dollar sign is
        // escaped so Kotlin does not read it as a string template.
        14 -> AdaptedFunctionReference(2, activity as DordeMexPortalPasswordActivity, DordeMexPortalPasswordActivity::class.java, "onEvent", "onEvent(Lcom/solvifen/app/feature/dordemex/ui/portal/DordeMexPortalPasswordViewModel\$Event;)V", 4)
        // Kinds 18 and 19 name render with their own state classes instead of the shared screen
        // state descriptor.
        18 -> AdaptedFunctionReference(2, activity as HostSupportersActivity, HostSupportersActivity::class.java, "render", "render(Lcom/solvifen/app/feature/host/ui/HostSupportersState;)V", 4)
        // Besides the values named below, kinds 1, 2, 11, 13, 15, 16, 17 and 20 also have no
        // branch here and reach the else branch.
        19 -> AdaptedFunctionReference(2, activity as InvitationActivity, InvitationActivity::class.java, "render", "render(Lcom/solvifen/app/feature/invitation/ui/InvitationUiState;)V", 4)
        // Any kind above 20, or any negative value, falls through to the else branch. That branch
        // expects activity to be an AtomicReference. A new screen therefore needs its own numbered
        // branch, or it would be cast to AtomicReference and fail.
        else -> AdaptedFunctionReference(2, activity as AtomicReference<*>, AtomicReference::class.java, "set", "set(Ljava/lang/Object;)V", 4)
    }

    // Equality and hash code follow the wrapped function delegate returned by getFunctionDelegate().


    /**
     * Two objects are equal only when other also implements both FlowCollector<*> and FunctionAdapter
     * and its getFunctionDelegate() compares equal by ==; anything else, null included, gives false. Arity is never
     * compared, so callbacks with different kind values but equal getFunctionDelegate() are equal.
     */
    override fun equals(other: Any?): Boolean {
        // Because getFunctionDelegate casts target by kind, comparing a callback whose target does
        // not match its kind throws ClassCastException instead of returning false.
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
        // Like equals, this builds a new delegate on each call and throws ClassCastException when
        // target and kind disagree; the value comes from AdaptedFunctionReference's own hashCode.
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
     * The cast throws ClassCastException unless activity is a DordeMexBrokerPeriodActivity.
     */
    private suspend fun renderPeriod(state: ScreenState<*>): Unit = with(activity as DordeMexBrokerPeriodActivity) {
        // Inside this with block unqualified names such as binding, viewModel, intent and
        // getString resolve to the broker period activity; the refresh controller is hidden only
        // once loading ends.
        if (!state.loading) refreshController?.scheduleHide()

        // The side layout's skeleton delegate, the avatar row root and the root view are passed in
        // skeleton, error, content order.
        val skel = (binding.sideLayout as SkeletonBinding).delegate
        val main = binding.rootView
        val error = (binding.listBinding as AvatarRowBinding).root
        RoundBuilder.bindLoadingState(
            state,
            skel,
            error,
            main,
            viewModel::refresh,
        )

        // On a recoverable error the dialog closes the screen, and the return skips the content
        // and the banner logic.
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

        // Nullable cast: with null content only the banner logic at the end runs.
        val data = state.content as DordeMexBrokerPeriodUi?
        if (data != null) {
            // Without a title extra, the header shows the formatted period.
            if (intent.getStringExtra("title").isNullOrEmpty()) {
                // A caller-supplied title extra is kept; the toolbar text is overwritten only when
                // the extra is missing or empty and the formatted period is non-empty.
                val formatted = AppUtils.formatMonthYear(this, data.mode, data.start)
                if (formatted.isNotEmpty()) ((binding.bottomLayout as ToolbarBinding).fourth as TextView).text = formatted
            }

            // Members and achieved counts are widened to Long and passed through kmb() and
            // wrapInIsolate before binding.
            bindKpi(binding.scrollView as TripleTextBinding,
                label = getString(R.string.broker_kpi_members),
                value = data.members.toLong().kmb()
                    .wrapInIsolate(),
                note = null, valueColor = R.color.palette_text,
            )
            bindKpi(binding.tabBinding as TripleTextBinding,
                label = getString(R.string.broker_kpi_achieved),
                value = data.achieved.toLong().kmb()
                    .wrapInIsolate(),
                note = null, valueColor = R.color.palette_text,
            )
            // Total earnings joins the formatted cents and the currency label into one string
            // before wrapInIsolate, so both are treated as a single unit.
            bindKpi(binding.recyclerBinding as TripleTextBinding,
                label = getString(R.string.broker_kpi_total_earnings),
                value = (data.cents.formatCents() + " " + getString(R.string.common_usd))
                    .wrapInIsolate(),
                note = null, valueColor = R.color.palette_accent,
            )
            (binding.recyclerBinding as TripleTextBinding).value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)

            // Hide only the inner card when there are no members.
            val hasMembers = data.rows.isNotEmpty()
            // contentLayout and the chips empty card are opposite on hasMembers; sectionBinding
            // tracks loadingMore on its own.
            binding.contentLayout.visibility = if (hasMembers) View.VISIBLE else View.GONE
            binding.sectionBinding.visibility =
                if (data.loadingMore) View.VISIBLE else View.GONE
            (binding.itemBinding as ChipsBinding).root.visibility =
                if (hasMembers) View.GONE else View.VISIBLE

            if (!hasMembers) {
                // The empty card is rebound each time there are no members, with the person-slash
                // icon and green palette.
                showEmptyState(binding.itemBinding as ChipsBinding,
                    iconRes  = R.drawable.ic_person_slash,
                    colors = PortalColor.GREEN,
                    title    = getString(R.string.broker_collect_empty_title),
                    subtitle  = getString(R.string.broker_collect_empty_message),
                )
            }

            // Rows render unconditionally; their card is hidden when there are none.
            val stackLayout = binding.gridBinding as LinearLayout
            // Same trim-then-append recycling as the other lists, with item_broker_period_row;
            // after both loops childCount equals data.rows.size.
            while (stackLayout.childCount > data.rows.size)
                stackLayout.removeViewAt(stackLayout.childCount - 1)
            while (stackLayout.childCount < data.rows.size)
                MultiLayoutRowBinding.bind(layoutInflater.inflate(R.layout.item_broker_period_row, stackLayout, false).also { stackLayout.addView(it) })
            // Binding goes by index into both the container and data.rows, which the loops above
            // made the same length.
            for (i in data.rows.indices) {
                val item = MultiLayoutRowBinding.bind(stackLayout.getChildAt(i))
                val entry = data.rows[i]
                val row = entry.member
                // quaternaryView is shown on every row except the first.
                item.quaternaryView.visibility = if (i > 0) View.VISIBLE else View.GONE
                // A name that is empty after decoding (emoji markers, escapes) falls back to the "unknown" string.
                // The same text feeds both the avatar placeholder and the label.
                val secondaryName = NicknameFormatter.decodeText(row.name)
                    .ifEmpty { getString(R.string.common_unknown) }
                // The placeholder receives userId, the decoded name and the avatar URL, with a 15
                // sp text size.
                AgencyRowBinder.bindAvatarPlaceholder(
                    avatar      = item.tertiaryView,
                    id      = row.userId,
                    name = secondaryName,
                    imageUrl   = row.avatar,
                    textSizeSp      = 15f,
                )
                item.seventhView.text = secondaryName
                // bindOptionalText receives the target title, which is null when the member has no
                // target.
                item.eighthView.bindOptionalText(row.target?.title)
                // Gold goes through kmb() and wrapInIsolate before the coin icon is attached after
                // it.
                item.fifthView.text = row.gold.kmb().wrapInIsolate()
                // Gold icon after the amount, sized relative to the text.
                val goldIcon = item.fifthView.context.getDrawable(R.drawable.ic_gold_coin)?.mutate()
                // Icon edge is 1.05 times the text size in pixels and padding 0.3 times; with 40
                // px text that gives a 42 px icon and 12 px padding.
                val iconSize = (item.fifthView.textSize * 1.05f).toInt()
                goldIcon?.setBounds(0, 0, iconSize, iconSize)
                item.fifthView.compoundDrawablePadding = (item.fifthView.textSize * 0.3f).toInt()
                item.fifthView.setCompoundDrawablesRelative(null, null, goldIcon, null)
                // Both lines use bold-formatted templates for the agency total and the share, and
                // the share line is colored with the accent color.
                item.secondaryView.text = LeadVisual.formatBoldArgs(this, R.string.broker_kpi_total_cents, entry.agencyCents.formatCents())
                item.sixthView.text = LeadVisual.formatBoldArgs(this, R.string.broker_kpi_share_cents, entry.shareCents.formatCents())
                item.sixthView.setTextColor(getColor(R.color.palette_accent))
            }
        }
        // updateAtState holds the last failure count that showed the banner; a repeated count
        // leaves it alone.
        if (state.hasContentAndError()) {
            val stamp = state.failures
            if (stamp != updateAtState) {
                updateAtState = stamp
                statusBarController.showOfflineBanner(viewModel::refresh)
            }
        }
        if (!state.hasContentAndError()) statusBarController.hideBannerIfShown()
    }

    /**
     * activity is held as Any and cast to DordeMexBrokerDetailActivity on each render.
     */


    private suspend fun renderBrokerDetail(screenState: Any): Unit {
        // The ScreenState cast is unchecked in its generic argument; content is cast to the detail
        // UI type further down.
        val state = screenState as ScreenState<*>
        val activity = activity as DordeMexBrokerDetailActivity
        // refreshController may be null; it is scheduled to hide only once loading ends.
        if (!state.loading) {
            activity.refreshController?.scheduleHide()
        }
        // The skeleton view's delegate is cast to DordeMexSkeletonLayout, so another layout type
        // there throws before anything is bound.
        RoundBuilder.bindLoadingState(
            state,
            activity.binding.skeletonView.delegate as DordeMexSkeletonLayout,
            activity.binding.summaryView.root,
            activity.binding.sideLayout,
            activity.viewModel::refresh
        )
        // There is no early return here; the else branch keeps both content and banner binding
        // from running while the dialog shows.
        if (state.hasRecoverableError()) {
            ActivityStyler.showActionDialog(
                activity = activity,
                type = MessageType.INFO,
                title = activity.getString(R.string.broker_detail_unavailable_title),
                message = activity.getString(R.string.broker_detail_unavailable_message),
                onConfirm = activity::finish,
            )
        } else {
            // Nullable cast: null content skips every binding below and goes straight to the
            // banner logic.
            val data = state.content as DordeMexBrokerDetailUi?
            if (data != null) {
                val bs = data.broker
                // An empty decoded nickname falls back to the unknown string; this one name feeds
                // the avatar, the label and the members listener further down.
                val name = NicknameFormatter.decodeText(bs.name).takeIf { it.isNotEmpty() }
                    ?: activity.getString(R.string.unknown)
                AgencyRowBinder.bindAvatarPlaceholder(
                    textSizeSp = 20f,
                    id = bs.userId,
                    avatar = activity.binding.headerView,
                    name = name,
                    imageUrl = bs.avatar
                )

                activity.binding.labelText.text = name
                // idPart starts as the display id passed through wrapInIsolate; when since exists
                // it becomes a combined template of that id and the since date.
                var idPart = activity.getString(R.string.id_value, DateFormats.wrapInIsolate(bs.displayId))
                val sinceMs = bs.since
                idPart = if (sinceMs != null) {
                    // since is converted with epochSecondsToDate, formatted with the shared date
                    // format and passed through wrapInIsolate before insertion.
                    val since = activity.getString(
                        R.string.broker_since_value,
                        DateFormats.wrapInIsolate(
                            DateFormats.epochSecondsToDate(sinceMs).format(DateFormats.dateFormat)
                        )
                    )
                    activity.getString(R.string.broker_id_with_since, idPart, since)
                } else idPart
                activity.binding.countText.text = idPart

                // Both branches set tint, text color, drawables and label, so a badge reused
                // across renders never keeps the other state's styling.
                if (data.active) {
                    val statusBadge = activity.binding.messageText
                    val label = activity.getString(R.string.active)
                    val context = statusBadge.context
                    statusBadge.backgroundTintList =
                        ColorStateList.valueOf(context.getColor(R.color.colorPositiveSoftBg))
                    statusBadge.setTextColor(context.getColor(R.color.colorPositive))
                    statusBadge.setCompoundDrawablesRelative(null, null, null, null)
                    statusBadge.text = label
                } else {
                    val statusBadge = activity.binding.messageText
                    val label = activity.getString(R.string.inactive)
                    val context = statusBadge.context
                    statusBadge.backgroundTintList =
                        ColorStateList.valueOf(context.getColor(R.color.color_card_alt))
                    statusBadge.setTextColor(context.getColor(R.color.color_muted))
                    statusBadge.setCompoundDrawablesRelative(null, null, null, null)
                    statusBadge.text = label
                }

                // An empty invite code shows the unknown string as the KPI value; the copy action
                // further down is attached only for a non-empty code.
                bindKpi(
                    kpi = activity.binding.firstItem,
                    label = activity.getString(R.string.invite_code_label),
                    value = DateFormats.wrapInIsolate(
                        bs.code.takeIf { it.isNotEmpty() } ?: activity.getString(R.string.unknown)
                    ),
                    note = null,
                    valueColor = R.color.color_text_primary
                )
                // The percent KPI uses the info color, which is also the tint of its icon below.
                bindKpi(
                    kpi = activity.binding.secondItem,
                    label = activity.getString(R.string.percentage_label),
                    value = DateFormats.wrapInIsolate(DateFormats.formatPercent(bs.percent)),
                    note = null,
                    valueColor = R.color.color_info_d
                )
                bindKpi(
                    kpi = activity.binding.thirdItem,
                    label = activity.getString(R.string.members_label),
                    value = DateFormats.wrapInIsolate(DateFormats.formatAmount(bs.members.toLong())),
                    note = null,
                    valueColor = R.color.color_text_primary
                )
                // All three top KPIs get a 14 sp value after binding, which overrides the size
                // bindKpi left.
                listOf(
                    activity.binding.firstItem,
                    activity.binding.secondItem,
                    activity.binding.thirdItem
                ).forEach { it.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f) }
                // The percent value gets a 13f info icon tinted with the same color, with 4 dp
                // padding from the density.
                val percentValue = activity.binding.secondItem.value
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
                activity.binding.secondItem.value.compoundDrawablePadding =
                    (4 * activity.resources.displayMetrics.density).toInt()

                val inviteCode = bs.code
                // The copy action uses the code captured in this render, and the accessibility
                // click action is relabeled with the copy string for screen readers.
                if (inviteCode.isNotEmpty()) {
                    val copyBg = activity.binding.firstItem.root
                    copyBg.setOnClickListener { AppUtils.copyToClipboard(copyBg.context, inviteCode) }
                    ViewCompat.replaceAccessibilityAction(
                        copyBg,
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                        copyBg.context.getString(R.string.vip_center_invite_code_copy),
                        null
                    )

                    activity.binding.firstItem.value.setCompoundDrawablesRelative(
                        null,
                        null,
                        activity.getDrawable(R.drawable.ic_copy)?.mutate()?.apply {
                            // 13 dp in pixels from the display density: density 2.0 gives 26 px
                            // for both sides of the copy icon, tinted muted.
                            val size = (13 * activity.resources.displayMetrics.density).toInt()
                            setBounds(0, 0, size, size)
                            setTint(activity.getColor(R.color.color_muted))
                        },
                        null
                    )
                    activity.binding.firstItem.value.compoundDrawablePadding =
                        (4 * activity.resources.displayMetrics.density).toInt()
                }
                // lang may be null; each of the three period KPIs below then uses its generic
                // label instead of the period one.
                val lang = AppUtils.formatPeriodLabel(activity, data.lastPeriodKey)
                listOf(
                    activity.binding.fourthItem,
                    activity.binding.fifthItem,
                    activity.binding.sixthItem,
                    activity.binding.seventhItem
                ).forEach {
                    // The four lower KPIs get two-line titles and 15.5 sp values before their
                    // content is bound.
                    it.title.maxLines = 2
                    it.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f)
                }
                val runningDate = data.agency.runningStart
                // The running month name comes from the agency's mode and runningStart; an empty
                // result selects the plain running label.
                val runningText = AppUtils.formatMonthName(activity, data.agency.mode, runningDate)
                bindKpi(
                    kpi = activity.binding.fourthItem,
                    label = if (runningText.isEmpty()) {
                        activity.getString(R.string.agency_running_label)
                    } else {
                        activity.getString(R.string.agency_running_label_month, runningText)
                    },
                    value = "",
                    note = null,
                    valueColor = R.color.color_text_primary
                )
                // The running row's value is bound as empty text, and this call fills that same
                // value view with the gold balance.
                AppUtils.bindBalance(
                    view = activity.binding.fourthItem.value,
                    gold = bs.gold,
                )
                // The sixth KPI needs both lastAchieved and lastMembers; if either is null it is
                // hidden and left with its old content.
                activity.binding.sixthItem.root.visibility = if (
                    data.lastAchieved != null && data.lastMembers != null
                ) View.VISIBLE else View.GONE
                data.lastAchieved?.let { achieved ->
                    data.lastMembers?.let { lastMembers ->
                        bindKpi(
                            kpi = activity.binding.sixthItem,
                            label = if (lang != null) {
                                activity.getString(R.string.agency_achieved_by_label_period, lang)
                            } else {
                                activity.getString(R.string.agency_achieved_by_label)
                            },
                            value = activity.getString(
                                R.string.agency_achieved_value,
                                AppUtils.formatDateLong(achieved),
                                AppUtils.formatDateLong(lastMembers)
                            ),
                            note = null,
                            valueColor = R.color.color_text_primary
                        )
                    }
                }
                // The commission KPI shows lastBrokerCents in the positive color, with a period
                // label when lang exists.
                bindKpi(
                    kpi = activity.binding.seventhItem,
                    label = if (lang != null) {
                        activity.getString(R.string.your_commission_label_period, lang)
                    } else {
                        activity.getString(R.string.your_commission_label)
                    },
                    value = AppUtils.formatCents(activity, data.lastBrokerCents),
                    note = null,
                    valueColor = R.color.colorPositive
                )
                // The studio commission KPI shows lastOwnerCents in the info color, labeled the
                // same way.
                bindKpi(
                    kpi = activity.binding.fifthItem,
                    label = if (lang != null) {
                        activity.getString(R.string.agency_studio_commission_label_period, lang)
                    } else {
                        activity.getString(R.string.agency_studio_commission_label)
                    },
                    value = AppUtils.formatCents(activity, data.lastOwnerCents),
                    note = null,
                    valueColor = R.color.color_info_d
                )
                // The members footer is shown only for a non-null members list; an empty list
                // keeps it visible and shows the empty text instead.
                val members = data.members
                activity.binding.footerLayout.visibility = if (members != null) {
                    View.VISIBLE
                } else View.GONE
                if (members != null) {
                    // The section title counts membersTotal, which can exceed the number of rows
                    // bound below.
                    activity.binding.sectionView.text = activity.getString(
                        R.string.broker_members_title,
                        DateFormats.wrapInIsolate(DateFormats.formatAmount(data.membersTotal.toLong()))
                    )

                    // The view-all text appears only when the total exceeds the rows shown:
                    // membersTotal 25 with 10 rows shows it, 10 with 10 hides it.
                    activity.binding.pageText.visibility =
                        if (data.membersTotal > members.size) View.VISIBLE else View.GONE
                    // The members screen gets the broker and name from this render. Each render
                    // replaces the listener, so it never opens with stale data.
                    activity.binding.pageText.setOnClickListener(ActionClickListener(activity, data, name, 10))

                    activity.binding.emptyText.visibility =
                        if (members.isEmpty()) View.VISIBLE else View.GONE
                    // Rows are rebuilt only when the count differs; with the same count existing
                    // rows are kept and rebound below, which relies on inflate attaching each new
                    // row to the container.
                    val container = activity.binding.listLayout
                    val childCount = container.childCount
                    // Rebuild the member rows only when their count changed
                    if (childCount != members.size) {
                        container.removeAllViews()
                        repeat(members.size) {
                            MultiLayoutRowBinding.inflate(
                                activity.layoutInflater,
                                container,
                            )
                        }
                    }
                    // hideDivider is true only for the first row, and each row's click creates a
                    // DelayedInvoker for that row's member.
                    members.forEachIndexed { i, member ->
                        bindMemberCard(
                            binding = MultiLayoutRowBinding.bindExpanded(container.getChildAt(i)),
                            member = member,
                            hideDivider = i == 0,
                            onClick = {
                                DelayedInvoker(activity, 14, member).invoke()
                            }
                        )
                    }
                }
            }
            // The offline banner is shown once for each new failure count
            if (state.hasContentAndError().takeIf { it } != null && activity.scratchInt != state.failures) {
                // scratchInt holds the last failure count shown; takeIf { it } != null is simply
                // the Boolean test on hasContentAndError.
                activity.scratchInt = state.failures
                activity.statusBarController.showOfflineBanner(activity.viewModel::refresh)
            } else if (!state.hasContentAndError()) {
                // Without content plus error the banner is hidden, so recovery clears it on the
                // next emission.
                activity.statusBarController.hideBannerIfShown()
            }
        }
    }

    // Renders the broker list and the member list of the agency screens from their view state.

    @Suppress("UNCHECKED_CAST")
    private suspend fun renderBrokers(state: ScreenState<DordeMexBrokersUi>)
    {
        // The run block only scopes locals; the return inside it exits renderBrokers itself.
        val screenState = state 
        run {
            val act = activity as DordeMexBrokersActivity
            // The refresh indicator stays up while a load is in progress and is hidden on any
            // later state.
            if (!screenState.loading)
                act.refreshController?.scheduleHide()
            val b = act.binding
            // holder7's skeleton delegate, holder3's avatar row root and linearLayout1 are the
            // skeleton, error and content views for the loading helper.
            RoundBuilder.bindLoadingState(
                screenState,
                (b.holder7 as SkeletonBinding).delegate,
                (b.holder3 as AvatarRowBinding).root,
                b.linearLayout1,
                act.viewModel::refresh
            )
            // content is read before the error check but used only after it.
            val ui = screenState.content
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
            // With null content nothing in the list is touched; only the banner logic below runs.
            if (ui != null) {
                val items = ui.brokers
                // An empty broker list hides holder9, linearLayout2 and linearLayout4 and shows
                // the picker-based empty card instead.
                val empty = items.isEmpty()
                (b.holder9 as View).visibility = if (empty) View.GONE else View.VISIBLE
                b.linearLayout2.visibility = if (empty) View.GONE else View.VISIBLE
                b.linearLayout4.visibility = if (empty) View.GONE else View.VISIBLE
                (b.holder2 as AgencyPicker).root.visibility = if (empty) View.VISIBLE else View.GONE

                // periodLabel may be null; both the header and each row then fall back to their
                // empty-period strings.
                val periodLabel = AppUtils.formatPeriodLabel(
                    act,
                    ui.lastPeriodKey
                )
                // The broker count is formatted with formatDateLong and shown in textView1.
                val countT = AppUtils.formatDateLong(ui.brokersCount)

                b.textView1.setText(countT)

                val membersCount = ui.agency.membersCount
                val brokersCount = ui.viaBrokers
                // With a members count the subtitle combines brokers and members in one template;
                // without it only the broker figure is shown.
                val subtitle =
                    if (membersCount != null) {
                        act.getString(
                            R.string.my_agency_brokers_subtitle_members,
                            AppUtils.formatDateLong(brokersCount),
                            AppUtils.formatDateLong(membersCount)
                        ) ?: AppUtils.formatDateLong(
                            brokersCount
                        )// fallback
                    } else {
                        AppUtils.formatDateLong(brokersCount)
                    }
                b.textView2.setText(subtitle)

                val prevText =
                    AppUtils.formatCents(act, ui.lastSharesCents)

                // The header period text names the period when periodLabel exists and uses a fixed
                // string otherwise; the amount beside it is lastSharesCents.
                val periodValue =
                    periodLabel?.let { act.getString(R.string.my_agency_period_prev_label, it) }
                        ?: act.getString(R.string.my_agency_period_prev_label_empty)

                (b.holder10 as TextView).text = periodValue
                (b.view1 as TextView).text = prevText

                val agency = ui.agency
                val nextMonthText =
                    AppUtils.formatMonthName(
                        act,
                        agency.mode,
                        agency.runningStart
                    )
                // The intro label for every row's gold KPI is built once per render from the
                // agency's running month, or a fixed text when that month is empty.
                val introText =
                    if (nextMonthText.isEmpty()) act.getString(R.string.my_agency_members_intro_without_month)
                    else act.getString(
                        R.string.my_agency_members_intro_with_month,
                        nextMonthText
                    )
                val parent = b.linearLayout3
                // needRebuild is decided once: when counts differ every row is removed and
                // rowBinding appends a fresh one per index; otherwise existing rows are reused in
                // place.
                val needRebuild = parent.childCount != items.size
                if (needRebuild) {
                    parent.removeAllViews()
                }
                // Appending lines up only because forEachIndexed calls rowBinding with ascending
                // indexes, so the n-th appended row ends up at index n.
                fun rowBinding(index: Int): MultiLayoutRowBinding {
                    if (needRebuild) {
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
                // Today's date is read once per render and shared by every row's last-login text.
                val JalJalCal = LocalDate.now()
                items.forEachIndexed { index, item ->
                    rowBinding(index).run {
                        (dividerView as View).visibility = if (index == 0) View.GONE else View.VISIBLE

                        // An empty decoded name falls back to a fixed string resource.
                        val name =
                            NicknameFormatter.decodeText(item.name).ifEmpty {
                                act.getString(R.string.my_agency_metric_total_gold_pending_title)
                            }

                        val headerBinding = headerBinding as HeaderBinding
                        // The avatar placeholder uses a 16 sp text size, the broker's userId, the
                        // header binding, the resolved name and the avatar URL.
                        AgencyRowBinder.bindAvatarPlaceholder(
                            16f,
                            item.userId,
                            headerBinding,
                            name,
                            item.avatar
                        )

                        (actionView as TextView).text = name

                        (badgeView as TextView).apply {
                            // Show badge for inactive broker OR when percent is 0
                            val shouldShowBadge = !item.active || item.percent == 0
                            visibility = if (shouldShowBadge) View.VISIBLE else View.GONE
                            // The badge text follows item.active even when the badge shows only
                            // because percent is 0.
                            setText(if (item.active) R.string.my_agency_broker_active else R.string.my_agency_broker_inactive)
                        }

                        (titleView as TextView).apply {
                            val c = item.code
                            // The code line is hidden when the code is empty; applyMutedText still
                            // receives the code in both cases.
                            visibility = if (c.isNotEmpty()) View.VISIBLE else View.GONE
                            applyMutedText(
                                this,
                                c
                            )
                        }
                        // applyErrorStyle receives the broker's percent together with the count
                        // view.
                        applyErrorStyle(countView as TextView, item.percent)
                        (subtitleView as TextView).setText(
                            AppUtils.formatDateLong(
                                item.members
                            )
                        )

                        (avatarView as TripleTextBinding).value.textSize = 14.5f
                        (extraBinding as TripleTextBinding).value.textSize = 14.5f
                        // The gold KPI is bound with an empty value, then bindBalance writes the
                        // broker's gold into that same value view.
                        bindKpi(
                            kpi = avatarView as TripleTextBinding,
                            value = "",
                            label = introText,
                            note = null,
                            valueColor = R.color.md_theme_primary
                        )
                        AppUtils.bindBalance((avatarView as TripleTextBinding).value, item.gold)

                        // Last month label from the period label if available, or a default
                        val lastMonthLabel =
                            periodLabel?.let {
                                // The last-month label names the period when periodLabel exists,
                                // else a default string; its value is the broker's lastShareCents.
                                act.getString(
                                    R.string.my_agency_broker_last_month,
                                    it
                                )
                            }
                                ?: act.getString(R.string.my_agency_broker_last_month_default)
                        bindKpi(
                            kpi = extraBinding as TripleTextBinding,
                            value = AppUtils.formatCents(
                                act,
                                item.lastShareCents
                            ),
                            label = lastMonthLabel,
                            note = null,
                            valueColor = R.color.md_theme_secondary
                        )

                        (statusView as View).apply {
                            // A non-null lastLoginAt tints the status dot with the success color,
                            // a null one with the error color.
                            val statusBgColor =
                                if (item.lastLoginAt != null) R.color.md_theme_success else R.color.md_theme_error

                            backgroundTintList = ColorStateList.valueOf(
                                context.getColor(statusBgColor)
                            )
                        }

                        // The same null test picks between a days-ago text computed against today
                        // and a fixed unknown text.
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
                        (footerView as TextView).text = footerText

                        (bottomView as View).setOnClickListener(
                            ClickDispatcher(
                                act,
                                17,
                                item
                            )
                        )
                    }
                }
            }
            // page remembers the last failure count shown, so repeated emissions with the
            // same count do not re-show the offline banner; only a new count does. Without content
            // plus an error, the banner is hidden.
            if (screenState.hasContentAndError() && act.page != screenState.failures) {
                act.page = screenState.failures
                act.statusBarController.showOfflineBanner(act.viewModel::refresh)
            } else if (!screenState.hasContentAndError()) act.statusBarController.hideBannerIfShown()
        }
    }

    /**
     * Renders the members-of-broker screen: loading state, empty card, loading-more indicator and
     * ranked member rows, then the banner.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun renderBrokerPage(state: ScreenState<BrokerPage>)
    {
        val screenState = state
        run {
            val act = activity as DordeMexMembersOfBrokerActivity
            // Same hide-once-idle step and loading-state binding as the broker list, on this
            // screen's views.
            if (!screenState.loading)
                act.refreshController?.scheduleHide()
            val b = act.binding
            RoundBuilder.bindLoadingState(
                screenState,
                (b.slotOne as SkeletonBinding).delegate,
                b.sectionTwo,
                b.avatarSection,
                act.viewModel::refresh
            )
            val ui = screenState.content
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
                // An empty row list hides the title and info views and shows the picker empty
                // card; iconView follows loadingMore.
                val empty = rows.isEmpty()
                b.titleText.visibility = if (empty) View.GONE else View.VISIBLE
                b.infoView.visibility = if (empty) View.GONE else View.VISIBLE
                (b.sectionOne as AgencyPicker).root.visibility =
                    if (empty) View.VISIBLE else View.GONE
                b.iconView.visibility = if (ui.loadingMore) View.VISIBLE else View.GONE
                run {
                    val container = b.pagerView as ViewGroup
                    // Extra rows are removed from the end first, then the loop below inflates rows
                    // until the counts match.
                    while (container.childCount > rows.size)
                        container.removeViewAt(container.childCount - 1)

                    // This loop only ends because each inflate call attaches a row to the
                    // container; afterwards childCount equals rows.size.
                    while (container.childCount < rows.size)
                        MultiLayoutRowBinding.inflate(act.layoutInflater, container)

                    // Each row is copied with rank index + 1, so the third row gets rank 3; the
                    // click passes the original row, not the ranked copy.
                    rows.forEachIndexed { index, row ->
                        bindMemberCard(
                            binding = MultiLayoutRowBinding.bindExpanded(container.getChildAt(index)),
                            member = (row as BrokerMemberUi).copy(rank = index + 1),
                            hideDivider = index == 0,
                            onClick = DelayedInvoker(act, 15, row)::invoke
                        )
                    }
                }
            }
            // page holds the last failure count that showed the banner; a repeated count leaves
            // the banner as it is.
            if (screenState.hasContentAndError() && act.page != screenState.failures) {
                act.page = screenState.failures
                act.statusBarController.showOfflineBanner(act.viewModel::refresh)
            } else if (!screenState.hasContentAndError()) act.statusBarController.hideBannerIfShown()
        }
    }

    // Renders each emitted screen state into the agency entry page: the owner or
    // broker card, the ended or not-affiliated dialogs, and the offline banner.


    private suspend fun renderEntry(state: ScreenState<EntryContent>) {
        // Unlike the other agency renderers, this one has no hasRecoverableError check and shows
        // dialogs only for the Ended and EmptyContent variants.
        val activity = activity as DordeMexEntryActivity
        if (!state.loading) {
            activity.refreshController?.scheduleHide()
        }
                val b = activity.binding

                // The skeleton payload, avatar row and card are passed in skeleton, error, content
                // order.
                RoundBuilder.bindLoadingState(
                    state,
                    b.skeleton.payload,
                    b.avatarRow,
                    b.card,
                    activity.viewModel::refresh
                )

                // The when covers Owner, Broker, Ended, EmptyContent and null; Ended and
                // EmptyContent show a dialog that finishes the activity instead of binding the
                // card.
                when (val content = state.content) {
                    is Owner -> {
                        // bindEntryCard runs first with the role, then the owner texts overwrite
                        // fields of the same card.
                        val role = AgencyRole.OWNER
                        activity.bindEntryCard(b.entryCard, content.agency, role)
                        b.entryCard.titleView.setText(R.string.my_agency_entry_owner_title)
                        b.entryCard.valueView.visibility = View.GONE
                        // The owner detail line joins plural member and broker counts in one
                        // template.
                        b.entryCard.detailView.text = activity.getString(
                            R.string.my_agency_entry_owner_detail_template,
                            AppUtils.getQuantityText(R.plurals.members, content.membersCount, activity),
                            AppUtils.getQuantityText(R.plurals.brokers, content.brokersCount, activity)
                        )
                        b.entryCard.iconView.setImageResource(R.drawable.ruble)
                        b.entryCard.labelView.setText(R.string.my_agency_entry_settlement_label)
                        // pendingRequests above zero shows the pending count and the divider; zero
                        // or below shows the history text and hides the divider.
                        val settlementText = if (content.pendingRequests > 0)
                            activity.getString(R.string.my_agency_entry_settlement_pending, AppUtils.formatDateLong(content.pendingRequests))
                        else
                            activity.getString(R.string.my_agency_entry_settlement_history)
                        b.entryCard.valueTextView.text = settlementText
                        b.entryCard.divider.visibility = if (content.pendingRequests > 0) View.VISIBLE else View.GONE
                        // The owner card's listener is built with 0 and the broker card's with 1.
                        b.entryCard.actionView.setOnClickListener(EntryNavClickListener(activity, 0))
                        activity.bindBanners(content.agency, role)
                    }

                    is Broker -> {
                        val role = AgencyRole.BROKER
                        activity.bindEntryCard(b.entryCard, content.agency, role)
                        b.entryCard.titleView.setText(R.string.my_agency_entry_broker_title)
                        val code = content.brokerCode
                        // The broker code is passed through wrapInIsolate and hidden when empty.
                        b.entryCard.subtitleView.text = DateFormats.wrapInIsolate(code)
                        b.entryCard.subtitleView.visibility = if (code.isNotEmpty()) View.VISIBLE else View.GONE
                        b.entryCard.valueView.visibility = View.VISIBLE
                        // The value view shows the commission percent with an 11 dp white trend
                        // icon at its start.
                        b.entryCard.valueView.text = DateFormats.wrapInIsolate(DateFormats.formatPercent(content.commissionPercent))
                        val tview = b.entryCard.valueView
                        val ctx = tview.context
                        val trend = ctx.getDrawable(R.drawable.ic_trend_up)?.mutate()
                        trend?.let {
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
                        // With a last share, the label names the period month derived from
                        // lastPeriodEnd when that is non-empty; with no share, fixed empty texts
                        // are used.
                        if (share != null) {
                            val endMs = content.lastPeriodEnd
                            val periodLabel = AppUtils.formatMonthName(activity, agency.rankSystem, endMs)
                            labelTv.text =
                                if (periodLabel.isEmpty()) activity.getString(R.string.my_agency_entry_last_payout_label)
                                else activity.getString(R.string.my_agency_entry_last_payout_period, periodLabel)
                            valueTextView.text = AppUtils.formatCents(activity, share)
                        } else {
                            labelTv.setText(R.string.my_agency_entry_last_payout_label)
                            valueTextView.setText(R.string.my_agency_entry_last_payout_empty)
                        }
                        b.entryCard.divider.visibility = View.GONE
                        b.entryCard.actionView.setOnClickListener(EntryNavClickListener(activity, 1))
                        activity.bindBanners(agency, role)
                    }

                    is Ended -> {
                        val bodyText = if (content.agencyName.isEmpty())
                            activity.getString(R.string.my_agency_entry_ended_body_generic)
                        else
                            activity.getString(R.string.my_agency_entry_ended_body, content.agencyName)
                        ActivityStyler.showActionDialog(
                            activity,
                            MessageType.ENDED,
                            activity.getString(R.string.my_agency_entry_ended_title),
                            bodyText,
                            activity::finish
                        )
                    }

                    EmptyContent -> {
                        ActivityStyler.showActionDialog(
                            activity,
                            MessageType.INFO,
                            activity.getString(R.string.my_agency_entry_not_tied_title),
                            activity.getString(R.string.my_agency_entry_not_tied_body),
                            activity::finish
                        )
                    }

                    null -> { }
                }

                // The card area stays visible only when the content carries an agency.
                val hasContent = state.content?.agency != null
                if (!hasContent) {
                    activity.binding.card.visibility = View.GONE
                }

                // pendingTab holds the last failure count that showed the banner; any state
                // without content plus error hides it.
                if (state.hasContentAndError()) {
                    if (state.failures != activity.pendingTab) {
                        activity.pendingTab = state.failures
                        activity.statusBarController.showOfflineBanner(activity.viewModel::refresh)
                    }
                } else {
                    activity.statusBarController.hideBannerIfShown()
                }
    }

    // Renders the screen state of the my-agency invites page on the wrapped activity:
    // loading and error handling, the filter chips, the empty state and the invite rows grouped by day.


    @Suppress("UNUSED_PARAMETER")
    private fun renderInvitesState(value: Any?): Any {
        // target is read directly here rather than through the activity getter; both give the same
        // object.
        val state = value as ScreenState<*>
        val activity = target as DordeMexInvitesActivity
        // This screen's refresh controller is closed with finishRefresh rather than scheduleHide.
        if (!state.loading) activity.refreshController?.finishRefresh()

        val binding = activity.binding
        val viewModel = activity.viewModel
        RoundBuilder.bindLoadingState(
            state, binding.loadingSkeleton.skeleton, binding.errorState, binding.members, viewModel::refresh,
        )

        // When the dialog shows, the else branch with content and banner is skipped.
        if (state.hasRecoverableError()) {
            ActivityStyler.showActionDialog(
                activity, MessageType.INFO,
                activity.getString(2131888083),
                activity.getString(2131888082),
                activity::finish,
            )
        } else {
            val page = state.content as DordeMexInvitesPage?
            if (page != null) {
                // A state still loading for a status other than the one now selected dims the
                // content to half alpha.
                val isSwitchingFilter = state.loading && page.status != activity.viewModel.status.value
                // isFilterZero means no invites at all with no status filter chosen: the filter
                // chips are hidden and the guide empty state with its action is used.
                val isFilterZero = page.items.isEmpty() && page.counts.all == 0 &&
                    activity.viewModel.status.value == null
                activity.binding.filters.isVisible = !isFilterZero
                activity.binding.title.isVisible = page.items.isNotEmpty()
                activity.binding.avatarList.isVisible = page.loadingMore
                activity.binding.content.alpha = if (isSwitchingFilter) 0.5f else 1f

                val pending = page.counts.pending
                val statusFilters = DordeMexInvitesActivity.statusFilters
                // The null filter reads as all; pending shows its count when above zero; every
                // other status takes its label from InviteStatus.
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
                // indexOf gives -1 when the current status is not in statusFilters; coercing to 0
                // selects the first chip then.
                val currentIdx = statusFilters.indexOf(activity.viewModel.status.value).coerceAtLeast(0)
                // A chip tap maps its index back into statusFilters and forwards that status to
                // selectStatus.
                activity.binding.filters.setChips(labels, currentIdx) { idx ->
                    activity.viewModel.selectStatus(DordeMexInvitesActivity.statusFilters[idx])
                }
                activity.binding.noInvites.root.isVisible = page.items.isEmpty()

                if (page.items.isEmpty()) {
                    val role = activity.role
                    // The empty-state style follows the role: broker for brokers, owner otherwise.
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

                // Zone, current time and today's date are fixed once, so every row in this render
                // uses the same reference point.
                val tz = ZoneId.systemDefault()
                val nowMillis = System.currentTimeMillis()
                val today = LocalDate.now(tz)
                // All group and row views are removed and inflated again on each render; nothing
                // is recycled on this screen.
                activity.binding.content.removeAllViews()

                // Invites are grouped by how many days ago they were created.
                val groups = page.items.sortedByDescending { it.createdAt }.groupBy { invite ->
                    val daysAgo = ChronoUnit.DAYS.between(
                        Instant.ofEpochSecond(invite.createdAt).atZone(tz).toLocalDate(), today,
                    )
                    // A daysAgo of 0 or less counts as today, so invites dated in the future land
                    // there; 1 to 6 days is this week and 7 or more older. One created 3 days ago
                    // goes to THIS_WEEK.
                    when {
                        daysAgo <= 0L -> InviteDateGroup.TODAY
                        daysAgo < 7L -> InviteDateGroup.THIS_WEEK
                        else -> InviteDateGroup.OLDER
                    }
                }.let { grouped ->
                    InviteDateGroup.entries.mapNotNull { key -> grouped[key]?.let { key to it } }
                }

                // Groups follow InviteDateGroup declaration order and mapNotNull drops empty ones;
                // inside a group invites stay newest first from the earlier sort.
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
                        // Within each group the first row has no divider.
                        row.divider.isVisible = index != 0

                        // The display name prefers the decoded nickname, then the trimmed special
                        // id code, then the numeric user id.
                        var displayName = invite.targetSpecialIdCode?.trim()?.takeIf { it.isNotEmpty() }
                            ?: invite.targetUserId.toString()
                        val nickname = NicknameFormatter.decodeText(invite.targetNickName ?: "")
                        if (nickname.isNotEmpty()) displayName = nickname
                        AgencyRowBinder.bindAvatarPlaceholder(15f, invite.targetUserId, row.avatar, displayName, invite.targetAvatar)
                        row.nickname.text = displayName

                        // nowMillis is turned into whole seconds to compare with expiresAt.
                        val nowSec = nowMillis / 1000
                        // Pending invites show the hours left; the others show the day they were answered or sent.
                        val label = if (DordeMexInviteStatus.of(invite.status) == DordeMexInviteStatus.PENDING &&
                            invite.expiresAt > nowSec
                        ) {
                            // Remaining time rounds up to whole hours, with anything under an hour
                            // as 0: 3599 s gives 0, 3600 s gives 1, 3601 s gives 2.
                            val remaining = invite.expiresAt - nowSec
                            ExpiresInHours(if (remaining < 3600L) 0 else ((remaining + 3599L) / 3600L).toInt())
                        } else {
                            // Non-pending or already expired invites use respondedAt when
                            // positive, otherwise createdAt.
                            val day = Instant.ofEpochSecond(
                                invite.respondedAt?.takeIf { it > 0L } ?: invite.createdAt,
                            ).atZone(tz).toLocalDate()
                            val daysAgo = ChronoUnit.DAYS.between(
                                day, Instant.ofEpochMilli(nowMillis).atZone(tz).toLocalDate(),
                            )
                            // 0 days shows today, 1 shows yesterday, and any other value,
                            // negatives included, shows the formatted date.
                            when (daysAgo) {
                                0L -> InviteTodayLabel
                                1L -> InviteYesterdayLabel
                                else -> OnDay(day)
                            }
                        }
                        // Zero hours shows a fixed text instead of the plural.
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

                        // A brokerId of 0 means no broker; the tag is shown to owners only and
                        // left untouched for other roles.
                        val hasBroker = invite.brokerId != 0
                        row.brokerTag.isVisible = activity.role == AgencyRole.OWNER
                        if (activity.role == AgencyRole.OWNER) {
                            // A named broker goes through TagStyler with an empty string for a
                            // null name; otherwise the tag is restyled inline with the no-broker
                            // label.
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
                        // The raw status is mapped to an InviteStatus, which styles the status
                        // view.
                        InviteStatus.from(DordeMexInviteStatus.of(invite.status)).applyTo(row.status)
                    }
                }
            }

            // The offline banner is shown once for each new failure count. Returning here skips the
            // hide below while the error persists.
            if (state.hasContentAndError() && state.failures != activity.lastShownError) {
                activity.lastShownError = state.failures
                activity.statusBarController.showOfflineBanner(activity.viewModel::refresh)
                // Returning after showing the banner skips the hide call; the final return gives
                // Unit in every other case.
                return Unit
            }
            if (!state.hasContentAndError()) activity.statusBarController.hideBannerIfShown()
        }
        return Unit
    }

    /** Collects screen states and renders them onto [activity]. */


    // This part of EarningsCallback renders the invitation screen and the support chat
    // screen from their UI state: it fills the texts, selection, visibility and lists.


/**
 * The cast throws ClassCastException unless activity is a DordeMexBrokerMembersActivity, so this
 * renderer only fits that screen.
 */
private suspend fun renderBrokerMembers(state: ScreenState<*>): Unit = with(activity as DordeMexBrokerMembersActivity) {
        // Within this with block the broker members activity is the receiver; its pullRefresh is
        // hidden once loading ends.
        if (!state.loading) pullRefresh?.scheduleHide()

        val skel = binding.skeleton
        val main = binding.pullRefresh
        val error = binding.errorRow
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
            return
        }

        val data = state.content as DordeMexBrokerMembersPage?
        if (data != null) {
            // query is the query this page was loaded for; comparing it with viewModel.query.value
            // shows whether a newer search is still loading.
            val query = data.query

            // While a new query loads on top of the old content, the list is dimmed.
            val loadingOnTop = state.loading && query != viewModel.query.value

            val mapped = query.text
            // Rows present give NONE; search text with any non-digit gives NO_NAME, digits only
            // give NO_ID, and no text gives NO_MEMBERS. "1234" gives NO_ID and "ana" gives
            // NO_NAME.
            val emptyReason = when {
                data.rows.isNotEmpty() -> EmptyReason.NONE
                mapped.isNotEmpty()    -> if (mapped.any { !it.isDigit() })
                    EmptyReason.NO_NAME
                else
                    EmptyReason.NO_ID
                else                   -> EmptyReason.NO_MEMBERS
            }

            // Summary card is hidden only when the agency has no members at all.
            binding.summaryCard.visibility = if (emptyReason != EmptyReason.NO_MEMBERS) View.VISIBLE else View.GONE
            // The list container shows only when there are rows, and the bottom layout follows the
            // same condition.
            binding.listContainer.visibility = if (emptyReason == EmptyReason.NONE) View.VISIBLE else View.GONE

            binding.bottomLayout.visibility  = if (data.rows.isNotEmpty()) View.VISIBLE else View.GONE

            binding.skeletonView.visibility = if (data.loadingMore) View.VISIBLE else View.GONE
            // headerLayout holds the member rows and is dimmed to 0.5 while a newer query loads.
            binding.headerLayout.alpha = if (loadingOnTop) 0.5f else 1.0f

            // The "me at" wording is used when the current user is part of the shown result.
            val total = data.total
            val selfId = data.selfId
            // With search text, selfIn needs the user among the returned rows; without text it
            // needs only a non-null selfId and a positive total.
            val selfIn = selfId != null &&
                    if (query.text.isNotEmpty()) data.rows.any { it.userId == selfId } else total > 0
            binding.subtitleText.text = if (selfIn) {
                resources.getQuantityString(R.plurals.my_agency_me_at_of_max,
                    total, total.toLong().kmb().wrapInIsolate())
            } else {
                resources.getQuantityString(R.plurals.three_persons,
                    total, total.toLong().kmb().wrapInIsolate())
            }

            // The when is exhaustive over DordeMexMembersSort as an expression, so a new sort
            // value will not compile until it gets a label here.
            binding.titleText.text = getString(
                when (query.sort) {
                    DordeMexMembersSort.GOLD   -> R.string.my_agency_sort_gold
                    DordeMexMembersSort.HOURS  -> R.string.my_agency_sort_hours
                    DordeMexMembersSort.DAYS   -> R.string.my_agency_sort_days
                    DordeMexMembersSort.JOINED -> R.string.my_agency_sort_joined
                },
            )

            binding.emptyCard.root.visibility =
                if (emptyReason == EmptyReason.NONE) View.GONE else View.VISIBLE
            when (emptyReason) {
                EmptyReason.NONE -> Unit
                // NO_MEMBERS offers the invite action with the broker style, which opens the
                // invite sheet.
                EmptyReason.NO_MEMBERS -> showEmptyState(binding.emptyCard,
                    iconRes       = R.drawable.ic_person_slash,
                    colors      = PortalColor.GREEN,
                    title         = getString(R.string.my_agency_empty_title),
                    subtitle       = getString(R.string.my_agency_empty_subtitle),
                    actionText   = getString(R.string.my_agency_invite_button),
                    actionStyle   = InviteStyle.BROKER,
                    actionIcon = R.drawable.ic_share,
                    onAction   = { openInviteSheet() },
                )
                // NO_ID and NO_NAME share one empty card and differ only in the title.
                EmptyReason.NO_ID, EmptyReason.NO_NAME -> {
                    showEmptyState(binding.emptyCard,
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
            val showMedals = query.sort == DordeMexMembersSort.GOLD && query.text.isEmpty()
            // Rank is idx + 1 when medals apply and null otherwise; the first row of a gold,
            // unfiltered list gets rank 1.
            val rows = data.rows.mapIndexed { idx, dto ->
                val rank = if (showMedals) idx + 1 else null
                val userId = dto.userId
                // Falls back to the numeric user id when no special id is set.
                val displayId = dto.specialIdCode
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
                    ?: dto.userId.toString()
                // A null nickname becomes an empty string and earnedTicket is widened to Long for
                // gold.
                BrokerMemberUi(
                    userId         = userId,
                    name           = dto.userNickName ?: "",
                    avatar         = dto.userAvatar,
                    displayId      = displayId,
                    gold           = dto.earnedTicket.toLong(),
                    target         = AchievedTargetUi(dto.achievedTargetTitle),
                    rank           = rank,
                    hours          = dto.totalHours,
                    daysMet        = dto.daysMet,
                )
            }
            val stackLayout = binding.headerLayout
            // Same trim-then-append recycling; the inflate loop ends only because each call
            // attaches a row to stackLayout.
            while (stackLayout.childCount > rows.size)
                stackLayout.removeViewAt(stackLayout.childCount - 1)
            while (stackLayout.childCount < rows.size)
                MultiLayoutRowBinding.inflate(layoutInflater, stackLayout)
            // i == 0 is the hide-divider flag; the click hands the mapped member to
            // DelayedInvoker.
            rows.forEachIndexed { i, vm ->
                bindMemberCard(MultiLayoutRowBinding.bindExpanded(stackLayout.getChildAt(i)), vm, i == 0) {
                    DelayedInvoker(this, 11, vm)()
                }
            }
        }
        // updateAtState is this activity's stored failure count for the banner.
        if (state.hasContentAndError()) {
            val stamp = state.failures
            if (stamp != updateAtState) {
                updateAtState = stamp
                statusBarController.showOfflineBanner(viewModel::refresh)
            }
        }
        if (!state.hasContentAndError()) statusBarController.hideBannerIfShown()
    }


    /**
     * Renders the members screen: filter chips with counts, caption, stats title, empty states,
     * member rows and an error card tied to the query the page was loaded for.
     */
    private suspend fun bindCollection(state: ScreenState<DordeMexMembersPage>) {
        // Throws ClassCastException unless activity is a DordeMexMembersActivity.
        val membersActivity = activity as DordeMexMembersActivity
        // refreshHandle may be null and is hidden only once loading ends.
        if (!state.loading) {
            membersActivity.refreshHandle?.scheduleHide()
        }
        val binding = membersActivity.binding
        RoundBuilder.bindLoadingState(state, binding.skeleton, binding.errorView, binding.membersContent, membersActivity.viewModel::refresh)

        if (state.hasRecoverableError()) {
            ActivityStyler.showActionDialog(
                membersActivity,
                MessageType.INFO,
                membersActivity.getString(2131888083),
                membersActivity.getString(2131888082),
                membersActivity::finish,
            )
        } else {
            val page = state.content

            // An error is only shown over a page that was loaded for another query than the current one.
            val err = state.error
            // An error is kept only when an error and a page both exist and the page's query
            // differs from the view model's current one; in every other case error is null.
            val error = if (err != null && page != null && page.query != membersActivity.viewModel.query.value) err else null

            if (page != null) {
                val loading = state.loading
                // Rows are dimmed while a different query is loading.
                val dimmed = loading && page.query != membersActivity.viewModel.query.value
                // The latest page is stored on the activity as membersPager before any view is
                // bound.
                membersActivity.membersPager = page
                val query = membersActivity.viewModel.query.value
                // empty is true exactly when such an error is kept; it forces emptyState to NONE
                // and hides the no-members view and the member section.
                val empty = error != null

                val emptyState = if (empty) DordeMexMembersEmptyState.NONE else page.emptyState()
                binding.noMembers.isVisible = !empty && emptyState == DordeMexMembersEmptyState.NO_MEMBERS
                // Chips and voiceRipple hide together when no error is kept and the page's empty
                // state is anything other than NONE or FILTER.
                binding.chips.isGone = !empty && page.emptyState() != DordeMexMembersEmptyState.NONE && page.emptyState() != DordeMexMembersEmptyState.FILTER
                binding.voiceRipple.isGone = !empty && page.emptyState() != DordeMexMembersEmptyState.NONE && page.emptyState() != DordeMexMembersEmptyState.FILTER
                binding.membersSection.isVisible = !empty && page.rows.isNotEmpty()

                binding.spacer.isVisible = page.loadingMore

                binding.buttonRow.alpha = if (dimmed) 0.5f else 1f

                // count sums members over all brokers and the first chip adds directCount: brokers
                // with 4 and 6 members and 5 direct members give chips of 15, 5 and 10.
                val count = page.brokers.sumOf { it.membersCount }

                binding.chips.setChips(
                    listOf(
                        membersActivity.getString(2131888041, (count + page.directCount).formatAmount().wrapInIsolate()),
                        membersActivity.getString(2131888043, page.directCount.formatAmount().wrapInIsolate()),
                        membersActivity.getString(2131888042, page.brokers.sumOf { it.membersCount }.formatAmount().wrapInIsolate()),
                    ),
                    when (query.filter) {
                        // AllMembersFilter selects chip 0, NoBrokerFilter 1 and
                        // DirectMembersFilter 2; a single BrokerFilter passes -1.
                        AllMembersFilter -> 0
                        NoBrokerFilter -> 1
                        DirectMembersFilter -> 2
                        is BrokerFilter -> -1
                    },
                    ActionFunction1(membersActivity, 21)::invoke,
                )

                // Caption: current total; title: selected broker or own members; subtitle: the query's kind.
                binding.caption.text = membersActivity.resources.getQuantityString(2131755058, page.total, page.total.formatAmount().wrapInIsolate())

                val filter = query.filter
                // Under a broker filter the title is that broker's name, or a fixed string when
                // the name is blank.
                binding.statsRow.title.text = if (filter is BrokerFilter) {
                    filter.name.ifBlank { membersActivity.getString(2131887890) }
                } else {
                    membersActivity.getString(2131888047)
                }

                // Two tinted icons, of size 14f and 13f, go at the start and end of the stats
                // title.
                val iconStartSend = getTintedDrawable(membersActivity, 2131232253, 14f, 2131100058)
                val iconEndHand = getTintedDrawable(membersActivity, 2131232242, 13f, 2131100059)

                binding.statsRow.title.setCompoundDrawablesRelative(iconStartSend, null, iconEndHand, null)
                binding.statsRow.subtitle.text = membersActivity.getString(
                    when (query.sort) {
                        DordeMexMembersSort.GOLD -> R.string.my_agency_sort_gold
                        DordeMexMembersSort.HOURS -> R.string.my_agency_sort_hours
                        DordeMexMembersSort.DAYS -> R.string.my_agency_sort_days
                        DordeMexMembersSort.JOINED -> R.string.my_agency_sort_joined
                    },
                )

                // isInvisible keeps the caption's space while an error is kept.
                binding.caption.isInvisible = empty

                // The kept error's card retries the current query.
                binding.errorCard.isVisible = empty
                // The error card refreshes on click only while an error is kept; otherwise its
                // listener is cleared.
                binding.errorCard.setOnClickListener(if (error != null) View.OnClickListener { membersActivity.viewModel.refresh() } else null)

                // The header empty card shows for every empty state except NONE.
                binding.header.root.isVisible = emptyState != DordeMexMembersEmptyState.NONE

                // Branches follow the declaration order of DordeMexMembersEmptyState.
                when (emptyState.ordinal) {
                    // Ordinal 0 needs no empty card.
                    0 -> {}

                    1 -> {
                        showEmptyState(binding.header,
                            2131232276,
                            PortalColor.PURPLE,
                            membersActivity.getString(2131888046),
                            membersActivity.getString(2131888045),
                            membersActivity.getString(2131888044),
                            InviteStyle.OWNER,
                            2131232270,
                            DordeMexMembersActionHandler(0, membersActivity),
                        )
                    }

                    // Ordinals 2 and 3 share one card; NO_ID picks its own title and the other
                    // ordinal takes the second.
                    2, 3 -> {
                        showEmptyState(binding.header,
                            2131232269,
                            PortalColor.PURPLE,
                            membersActivity.getString(if (emptyState == DordeMexMembersEmptyState.NO_ID) 2131888053 else 2131888054),
                            membersActivity.getString(2131888052),
                        )
                    }

                    // Ordinal 4 passes its action by name, leaving the style and icon parameters
                    // at their defaults.
                    4 -> {
                        showEmptyState(binding.header,
                            2131232276,
                            PortalColor.PURPLE,
                            membersActivity.getString(2131888050),
                            membersActivity.getString(2131888049),
                            membersActivity.getString(2131888056),
                            onAction = DordeMexMembersActionHandler(1, membersActivity),
                        )
                    }

                    else -> throw NoWhenBranchMatchedException()
                }

                // Same trim-then-append recycling for the member rows in buttonRow.
                val rowContainer: ViewGroup = binding.buttonRow
                while (rowContainer.childCount > page.rows.size) {
                    rowContainer.removeViewAt(rowContainer.childCount - 1)
                }
                while (rowContainer.childCount < page.rows.size) {
                    MultiLayoutRowBinding.inflate(membersActivity.layoutInflater, rowContainer)
                }
                // Each row goes through MathUtils.toMember before binding; the click passes the
                // raw item.
                page.rows.forEachIndexed { index, item ->
                    bindMemberCard(MultiLayoutRowBinding.bindExpanded(rowContainer.getChildAt(index)),
                        MathUtils.toMember(item), index == 0, DelayedInvoker(membersActivity, 17, item)::invoke)
                }
            }

            // The failure count last handled, so the offline banner only shows for new failures.
            val failures = state.failures
            // With a kept error the current count is recorded and the banner hidden, so that same
            // count will not bring the banner back after the error clears.
            if (error != null) {
                membersActivity.lastFailureCount = failures
                membersActivity.statusBarController?.hideBannerIfShown()
            } else if (state.hasContentAndError() && failures != membersActivity.lastFailureCount) {
                membersActivity.lastFailureCount = failures
                membersActivity.statusBarController?.showOfflineBanner(membersActivity.viewModel::refresh)
            } else if (!state.hasContentAndError()) {
                membersActivity.statusBarController?.hideBannerIfShown()
            }
        }
    }

    /**
     * Renders the invitation summary, the reward cards and the selected list.
     */
    private suspend fun renderSupporters(state: HostSupportersState) {
        // Every emission builds a complete row list and submits it, so nothing from an earlier
        // emission is reused.
        val activity = activity as HostSupportersActivity
        // chrome.endRefresh runs once loading has ended.
        if (!state.loading) activity.chrome.endRefresh()

        // The range chips follow the state's range even before a summary exists.
        activity.chips.setRange(state.range)
        val summary = state.summary
        // Without a summary the list is a single row: the error row when failed, the skeleton
        // otherwise.
        val display = if (summary == null) {
            listOf(if (state.failed) ErrorState2.INSTANCE else SkeletonState.INSTANCE)
        } else if (summary.supporters.isEmpty()) {
            // A summary with no supporters gives a single empty-state row with no action.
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
            // total and maxAmount are raised to at least 1, so the divisions below never divide by
            // zero.
            val total = summary.total.coerceAtLeast(1).toDouble()
            val maxAmount = summary.supporters.maxOf { it.amount }.coerceAtLeast(1).toFloat()
            // Capacity is the supporter count plus two, for the caption row and the note row.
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
                    // A lone supporter is SINGLE; with three they are FIRST, MIDDLE and LAST.
                    val position = when {
                        summary.supporters.size == 1 -> ItemPosition.SINGLE
                        i == 0 -> ItemPosition.FIRST
                        i == summary.supporters.size - 1 -> ItemPosition.LAST
                        else -> ItemPosition.MIDDLE
                    }
                    // The bar fraction divides by the top amount, so the largest supporter gets
                    // 1.0 and one with half of it 0.5.
                    add(SupporterItem(s, percent, s.amount / maxAmount, position))
                }
                add(NoteItem(activity.getString(R.string.host_center_supporters_note)))
            }
        }
        // The paginator receives the placeholder row, the empty row or the full list, whichever
        // was built.
        activity.paginator.submit(display)
    }

    /**
     * Binds the invitation screen: reward rules, loading pulse, invite code and link, inviter,
     * earnings cards, monthly cap warning, tabs and lists.
     */
    private suspend fun renderInvitation(state: InvitationUiState) {
        val activity = this.activity as InvitationActivity
        val summary = state.summary
        val rules = summary?.rules

        // Without rules both reward texts show the placeholder string.
        activity.binding.firstBonusText.text = rules?.let { 
            InvitationFormat.formatInteger(it.first_recharge_bonus_diamonds) 
        } ?: activity.getString(R.string.label_placeholder)

        activity.binding.rechargeRewardText.text = rules?.let { 
            activity.getString(R.string.invitation_monthly_reward_summary, InvitationFormat.formatDecimal(it.recharge_reward_percent)) 
        } ?: activity.getString(R.string.label_placeholder)

        // Loading counts only while there is no summary yet, so a reload over an existing summary
        // shows no pulse.
        val isLoading = summary == null && state.summaryLoading

        activity.binding.headerLayout.isVisible = isLoading
        
        // The animator is created once and kept on the activity, so repeated loading emissions do
        // not stack animations.
        if (isLoading && activity.animator == null) {
            // Alpha pulses between 1.0 and 0.55 over 900 ms each way, reversing, until cancelled.
            activity.animator = ObjectAnimator.ofFloat(activity.binding.headerLayout, View.ALPHA, 1.0f, 0.55f).apply {
                duration = 900L
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        } else if (!isLoading) {
            // Once loading ends the pulse is cancelled, cleared and alpha reset to full, so a
            // later loading state can start a new one.
            activity.animator?.let {
                it.cancel()
                activity.animator = null
                activity.binding.headerLayout.alpha = 1.0f
            }
        }
        activity.binding.infoLayout.isVisible = summary != null
        activity.binding.badgeImage.isVisible = summary?.rules != null

        // With no summary, actions are disabled and the return leaves every view below untouched.
        if (summary == null) {
            activity.setActionsEnabled(false)
            // A failed summary after loading shows the retry empty state; otherwise the body is
            // hidden.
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

        // Only a positive invite code is used; zero, negative or null leaves code null.
        val code = summary.user_invite_code?.takeIf { it > 0 }?.toString()
        activity.inviteCode = code
        // The summary's own link is used unless null or blank; otherwise one is built by appending
        // the code to a fixed prefix, and with no code the link stays null.
        activity.inviteLink = summary.invite_link?.takeUnless { it.isNullOrBlank() } ?: code?.let { "https://link.streaming.example/invite/" + it }
        
        activity.binding.inviteCodeText.text = code ?: activity.getString(R.string.label_placeholder)
        // Without a code the secondary row is disabled and faded to 0.45.
        activity.binding.secondaryLayout.isEnabled = code != null
        activity.binding.secondaryLayout.alpha = if (code != null) 1.0f else 0.45f
        activity.binding.contentLayout.isVisible = activity.inviteLink != null
        // The displayed link drops its scheme prefix; the stored inviteLink keeps it.
        activity.binding.inviteLinkText.text = activity.inviteLink?.removePrefix("https://")
        activity.setActionsEnabled(code != null)

        // An inviter counts only with a positive id; otherwise its row is hidden.
        val inviter = summary.inviter?.takeIf { it.inviter_id > 0 }
        activity.binding.actionLayout.isVisible = inviter != null
        if (inviter != null) {
            val rawName = inviter.inviter_nick_name?.trim()
            // The nickname is trimmed and decoded, falling back to the numeric id when empty.
            var finalName = NicknameFormatter.decodeText(rawName.orEmpty())
            if (finalName.isEmpty()) {
                finalName = inviter.inviter_id.toString()
            }
            AgencyRowBinder.bindAvatarPlaceholder(12f, inviter.inviter_id, activity.binding.levelBadge, finalName, inviter.inviter_head_image)
            // The name is passed through isolate and htmlEncode before insertion, so markup
            // characters in a nickname show as text when fromHtml parses the template.
            activity.binding.inviterText.text = Html.fromHtml(
                activity.getString(R.string.invitation_invited_by_format, TextUtils.htmlEncode(InvitationFormat.isolate(finalName))),
                0
            )
        }

        (activity.binding.separatorView as TextView).text = InvitationFormat.formatInteger(summary.total_earnings.toLong())
        // dayDiff is computed in Long: today 120 and yesterday 100 give +20, and its sign picks
        // the text color below.
        val dayDiff = summary.today_earnings.toLong() - summary.yesterday_earnings.toLong()
        
        (activity.binding.frameBadge.quaternary as TextView).text = InvitationFormat.formatInteger(summary.today_earnings.toLong())
        (activity.binding.frameBadge.secondary as TextView).text = activity.getString(R.string.profile_my_card_value_format, InvitationFormat.isolate(InvitationFormat.formatSigned(dayDiff)))
        (activity.binding.frameBadge.secondary as TextView).setTextColor(
            activity.getColor(
                when {
                    dayDiff > 0 -> R.color.status_warning
                    dayDiff < 0 -> R.color.status_success
                    else -> R.color.text_primary
                }
            )
        )
        
        (activity.binding.userBadge.quaternary as TextView).text = InvitationFormat.formatInteger(summary.this_month_earnings.toLong())
        (activity.binding.userBadge.secondary as TextView).text = activity.getString(R.string.invitation_month_reference_format, InvitationFormat.isolate(InvitationFormat.formatInteger(summary.last_month_earnings.toLong())))
        (activity.binding.userBadge.secondary as TextView).setTextColor(activity.getColor(R.color.text_primary))

        val capUsed = summary.monthly_cap_used_diamonds
        val capTotal = summary.monthly_cap_diamonds
        // The cap warning needs a positive cap and usage of at least half: 500 of 1000 shows it,
        // 499 does not.
        val showCapWarning = capTotal > 0 && capUsed * 2 >= capTotal
        activity.binding.capWarningLayout.isVisible = showCapWarning
        
        if (showCapWarning) {
            // The displayed used amount is clamped to the cap.
            val usedFormatted = InvitationFormat.formatInteger(if (capUsed > capTotal) capTotal else capUsed)
            activity.binding.captionText.text = activity.getString(R.string.invitation_cap_warning_format, InvitationFormat.isolate(usedFormatted), InvitationFormat.isolate(InvitationFormat.formatInteger(capTotal)))
            // Progress is in thousandths of the cap: 750 used of 1000 gives 750, and usage beyond
            // the cap is clamped first.
            val progress = if (capTotal > 0) {
                (capUsed.coerceIn(0L, capTotal) * 1000 / capTotal).toInt()
            } else {
                0
            }
            (activity.binding.footerDivider as ProgressBar).setProgress(progress, true)
        }

        // isFriendsTab sets the selected state of the tab views and which label is bold.
        val isFriendsTab = state.tab == InvitationTab.FRIENDS
        activity.binding.extraLayout.isSelected = isFriendsTab
        activity.binding.hintText.isSelected = isFriendsTab
        activity.binding.inviteeCountText.isSelected = isFriendsTab
        activity.binding.titleText.isSelected = !isFriendsTab
        // The selected tab's label is bold.
        activity.binding.hintText.setTypeface(null, if (isFriendsTab) Typeface.BOLD else Typeface.NORMAL)
        activity.binding.titleText.setTypeface(null, if (isFriendsTab) Typeface.NORMAL else Typeface.BOLD)
        
        activity.binding.inviteeCountText.text = InvitationFormat.formatInteger(summary.invitee_count.toLong())

        // The adapter is swapped only when the tab differs from the one kept in pendingState, so
        // same-tab emissions leave the adapter in place.
        if (activity.pendingState?.tab != state.tab) {
            val currentAdapter = if (isFriendsTab) activity.hideFlow else activity.retryFlow
            activity.binding.recyclerView.adapter = currentAdapter
            activity.pendingState = state
        }

        // Both lists are submitted on every emission, so the other tab's adapter already holds
        // current data when it is shown.
        activity.hideFlow.submitList(state.friends.items)
        activity.retryFlow.submitList(state.earnings.items)
        
        // The empty, failed and has-more flags come from the selected tab's list only.
        val currentList = if (isFriendsTab) state.friends else state.earnings
        val isEmpty = currentList.items.isEmpty()
        val hasMore = currentList.hasMore
        val isFailed = currentList.failed
        
        if (!isEmpty) {
            activity.binding.listLayout.isVisible = true
            activity.binding.bodyLayout.isGone = true
            // The bottom layout shows only while more items exist and the last load did not fail.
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
                // A loaded, empty list shows its tab's empty state; a list not yet loaded shows
                // the list views with the bottom layout.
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
                    activity.binding.listLayout.isVisible = true
                    activity.binding.bodyLayout.isGone = true
                    activity.binding.bottomLayout.isVisible = true
                }
            }
        }
        
        // With more items and nothing loading or failed, a runnable is posted to the scroll view,
        // so it runs after this render instead of during it.
        if (hasMore && !currentList.loading && !isFailed) {
            activity.binding.scrollView.post(InvitationActivityRunnable(activity, 2))
        }
    }


}
