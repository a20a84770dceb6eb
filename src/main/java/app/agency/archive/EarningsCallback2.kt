/*
 * Takes each value a flow emits and routes it by the `kind` fixed at construction. Kind 1 renders
 * the earnings settlement screen, 2 the broker screen, 11 member progress, 13 the owner screen, 15
 * host center events, 16 the host archive list, 17 host earnings and 20 support chat updates; any
 * other kind stores the value into an AtomicReference. The target is cast to the activity that
 * kind expects, so a mismatched pair throws ClassCastException on the first emission. The
 * renderers write straight into the activity's bindings and reuse views from earlier emissions, so
 * each branch resets what another branch may have set. They record the last failure seen on the
 * activity, so the offline banner or toast appears once for each new failure. getFunctionDelegate
 * names, for each kind, the activity method this collector stands for.
 */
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
 * The roles of another version that shared [EarningsCallback]'s kinds (1, 2, 11, 13, 15-17): the
 * renderers of the agency earnings, broker, member progress and owner screens and of the host
 * center's events, archive and earnings, written for activities, bindings and states of another
 * version (their fields and the classes they name stand in no file of this tree). No file constructs
 * EarningsCallback with these kinds: those screens render through their own collectors (HostEarningsActivity
 * through EarningsAccessor); 17 is built only by HostEarningsStartupCoroutine, which nothing calls. Kind 18
 * (the supporters) stands in EarningsCallback: HostSupportersActivity starts its collector. Kept out of the build,
 * under its own name so the two never meet.
 * Kind 20 (the support chat's realtime events: SupportState, MessageListUpdater, MessageSender2, ScreenTracker
 * stand in no file) is built only by the private chatStartupTask, which nothing calls.
 * The default arm (an emission set into an AtomicReference as a `ResultHolder`, which stands in no file): no file
 * builds EarningsCallback over an AtomicReference.
 */
class EarningsCallback2(@JvmField val target: Any?, @JvmField val kind: Int) :
    FlowCollector<Any?>, FunctionAdapter {
    /**
     * Every renderer reads the target through this getter and casts it to its own activity type.
     * Nothing caches the cast, so each emission checks it again.
     */
    private val activity: Any? get() = target

    /**
     * Each arm returns Unit after rendering. A kind that no arm lists, such as 0 or 3, falls to
     * the last arm, which expects the target to be an AtomicReference and the value a
     * ResultHolder.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            // Settlement screen: with content it draws the last settled period, the running period
            // and the list of past periods; without content it handles only the banner.
            1 -> {
                // The cast is unchecked, so a state of another content type only fails later, when
                // a field of `it` is read.
                val state = value as ScreenState<DordeMexEarningsUi>
                val activity = activity as DordeMexEarningsActivity
                // pullRefresh is null when the screen has no pull-to-refresh set up. Its indicator
                // is told to hide only once loading has finished, so a refresh still in flight
                // keeps its spinner.
                activity.pullRefresh?.let { if (!state.loading) it.scheduleHide() }
                // Passes the skeleton, the avatar row and the content container to RoundBuilder
                // together with the view model's refresh, which serves as the retry action for
                // this state.
                RoundBuilder.bindLoadingState(state, activity.binding.dialogSection.delegate as DordeMexSkeletonLayout, activity.binding.avatarRow, activity.binding.container, activity.viewModel::refresh)
                // This state gets a dialog whose single action finishes the activity. The return
                // that follows skips all content and banner work for this emission.
                if (state.hasRecoverableError()) {
                    ActivityStyler.showActionDialog(activity, MessageType.INFO, activity.getString(R.string.portal_oops_title), activity.getString(R.string.portal_oops_message), fun() { activity.finish() })
                    return Unit
                }
                // Content may be null, for example on a first load that is still running. The
                // whole block below is then skipped and only the banner checks at the end run.
                val settlement = state.content
                settlement?.let {
                    val last = it.last
                    // The offline view and the brokers block show only with a last settlement, and
                    // the history block shows in the opposite case. Exactly one of the two groups
                    // is visible after each emission.
                    activity.binding.offlineView.visibility = if (last != null) View.VISIBLE else View.GONE
                    activity.binding.brokersBlock.visibility = if (last != null) View.VISIBLE else View.GONE
                    activity.binding.historyBlock.rootLayout.visibility = if (last == null) View.VISIBLE else View.GONE
                    if (last != null) {
                        val pr = last.period
                        // The period may be null, so mode and start reach formatMonthYear as
                        // nullable values; the same label is reused for periodLabel below.
                        activity.binding.periodTitle.text = activity.getString(R.string.agency_settlement_window_title, AppUtils.formatMonthYear(activity, pr?.mode, pr?.start))
                        val ownerEntitlement = last.ownerCents
                        activity.binding.paidAmount.text = AppUtils.formatCents(activity, ownerEntitlement)
                        val start = pr?.start
                        val end = pr?.end
                        // The "from – to" label is built only when both ends are known. A period
                        // with only a start yields null here.
                        val periodLabel = if (start != null && end != null) activity.getString(R.string.resume_local_session_banner, AppUtils.formatDayFull(start), AppUtils.formatDayFull(end)) else null
                        // Combined with periodLabel below: both present gives "range, paid on",
                        // one present gives that one alone, and none gives an empty string with
                        // the view hidden.
                        val paidOnDate = last.paidOn
                        val paidOnStr = paidOnDate?.let { d -> activity.getString(R.string.agency_invite_expires, AppUtils.formatDayCompact(d)) }
                        activity.binding.rangeText.text = if (periodLabel != null && paidOnStr != null) {
                            activity.getString(R.string.agency_archive_period_format, periodLabel, paidOnStr)
                        } else periodLabel ?: (paidOnStr ?: "")
                        activity.binding.rangeText.visibility = if (periodLabel == null && paidOnStr == null) View.GONE else View.VISIBLE
                        activity.binding.periodLabel.text = AppUtils.formatMonthYear(activity, pr?.mode, pr?.start)
                        val achieved = last.achieved
                        // The bar's fill is owner cents over achieved cents, clamped to 0..1. With
                        // owner 80,000 and achieved 100,000 it is 0.8, so frameOne gets weight 0.8
                        // and barView 0.2. Achieved at or below zero counts as a full bar, which
                        // also avoids dividing by zero.
                        val progress = if (achieved <= 0L) 1f else MathUtils.clamp(ownerEntitlement.toFloat() / achieved, 0f, 1f)
                        // The deduction part of the bar shows only when some cents went to
                        // brokers; with zero cents the owner frame fills the row alone.
                        activity.binding.barView.visibility = if (last.cents > 0L) View.VISIBLE else View.GONE
                        (activity.binding.frameOne.layoutParams as LinearLayout.LayoutParams).weight = progress
                        (activity.binding.barView.layoutParams as LinearLayout.LayoutParams).weight = 1f - progress
                        // Weights changed through layoutParams take effect only after a new layout
                        // pass, hence the requestLayout. clipToOutline keeps the frames' children
                        // inside frameTwo's outline.
                        activity.binding.frameTwo.clipToOutline = true
                        activity.binding.frameTwo.requestLayout()
                        // Each broker becomes one line of name, percent and cents, with the
                        // numbers wrapped in isolates so they keep their order in right-to-left
                        // text. A name that decodes to empty uses the unknown-broker string. The
                        // lines are joined pairwise through the same two-part format; with no
                        // brokers the result is null.
                        val brokerStr = last.brokers.map { b ->
                            val agencyName = NicknameFormatter.decodeText(b.name).ifEmpty { activity.getString(R.string.account_unknown_broker) }
                            activity.getString(R.string.agency_broker_share_line, agencyName, DateFormats.wrapInIsolate(DateFormats.formatPercent(b.percent)), DateFormats.wrapInIsolate(DateFormats.formatCents(b.cents)))
                        }.reduceOrNull { acc, line -> activity.getString(R.string.agency_archive_period_format, acc, line) }
                        val layout = activity.binding.brokerLayout
                        // The layout is cleared before the rows are added, so repeated emissions
                        // never stack duplicate rows.
                        layout.removeAllViews()
                        // Rows go in a fixed order: total earned, then the optional deduction,
                        // then net earnings equal to the owner's cents.
                        activity.addEarningsRow(layout, R.color.dm_earnings_total, activity.getString(R.string.agency_total_earned), AppUtils.formatCents(activity, achieved), null, 96)
                        // The deduction row appears when cents went to brokers or when any broker
                        // is listed, so a broker list with zero cents still shows its lines.
                        if (last.cents > 0L || last.brokers.isNotEmpty()) {
                            var val1 = AppUtils.formatCents(activity, last.cents)
                            var pillText = activity.getString(R.string.agency_broker_adjust)
                            // The minus sign is added only for a positive deduction, and the whole
                            // string is isolated so the sign stays with the amount in
                            // right-to-left layouts.
                            if (last.cents > 0L) val1 = DateFormats.wrapInIsolate("−$val1")
                            activity.addEarningsRow(layout, R.color.dm_earnings_deduction, pillText, val1, brokerStr, 48)
                        }
                        activity.addEarningsRow(layout, R.color.dm_earnings_net, activity.getString(R.string.agency_net_earnings), AppUtils.formatCents(activity, ownerEntitlement), null, 80)
                        // The footer's text is set even while hidden; it shows only when some
                        // payment was received.
                        activity.binding.footerView.visibility = if (last.receivedCents > 0L) View.VISIBLE else View.GONE
                        activity.binding.footerView.text = activity.getString(R.string.agency_received_payment, AppUtils.formatCents(activity, last.receivedCents))
                    }
                    // The running period section depends only on `running`, independently of
                    // whether a last settlement exists.
                    val running = it.running
                    activity.binding.sectionView.visibility = if (running != null) View.VISIBLE else View.GONE
                    if (running != null) {
                        val runningPeriod = running.period
                        // The title uses formatPeriodLabel rather than formatMonthYear, and the
                        // mode and start may both be null.
                        activity.binding.runningTitle.text = activity.getString(R.string.agency_running_settlement_title, AppUtils.formatPeriodLabel(activity, runningPeriod?.mode, runningPeriod?.start))
                        val settlesOn = running.settlesOn
                        // The subtitle hides when the settlement date is unknown. Its text is then
                        // left as a previous emission set it.
                        activity.binding.runningSubtitle.visibility = if (settlesOn != null) View.VISIBLE else View.GONE
                        if (settlesOn != null) {
                            activity.binding.runningSubtitle.text = activity.getString(R.string.agency_running_settles_on, AppUtils.formatDayCompact(settlesOn))
                        }
                    }
                    // The periods card hides for both a null and an empty list, and the rows below
                    // treat null as empty.
                    val periods = it.periods
                    activity.binding.periodsCard.visibility = if (!periods.isNullOrEmpty()) View.VISIBLE else View.GONE
                    val rows = periods ?: emptyList()
                    val periodsContainer = activity.binding.periodsContainer
                    // Row views are recycled. Surplus children are removed from the end and
                    // missing ones inflated, so five shown and three new periods drops the last
                    // two views.
                    while (periodsContainer.childCount > rows.size) { periodsContainer.removeViewAt(periodsContainer.childCount - 1) }
                    while (periodsContainer.childCount < rows.size) {
                        val view = activity.layoutInflater.inflate(R.layout.item_earnings_period_row, periodsContainer, false)
                        periodsContainer.addView(view)
                        // The binding made for a freshly inflated row is not kept; each row is
                        // bound again in the loop below.
                        PeriodRowBinding.bind(view)
                    }
                    // Every row is rebound on each emission. The divider shows from the second row
                    // on, and the icon and its tints are set again because the views are reused.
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
                        // The hint starts as a quantity text for the row's member count. When both
                        // the start and the end of the period are known, the date range is put in
                        // front of it through the two-part format.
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
                // The banner is shown only when the failure differs from the one stored on the
                // activity. A repeat emission of the same failure leaves an already dismissed
                // banner dismissed.
                if (state.hasContentAndError()) {
                    val prev = activity.flags
                    val fail = state.failures
                    if (fail != prev) {
                        activity.flags = fail
                        activity.statusBarController.showOfflineBanner(activity.viewModel::refresh)
                    }
                }
                // Any state without the content-and-error condition clears the banner, including
                // loading states.
                if (!state.hasContentAndError()) activity.statusBarController.hideBannerIfShown()
                return Unit
            }

            // The broker screen's state goes to applyState. Here and in the arms below, `.let { }`
            // turns the renderer's result into the Unit that emit returns.
            2 -> return applyState(value).let { }

            // Member progress, owner screen, host events, host archive, host earnings and support
            // chat each go to their own renderer below; the cast on the value fails for a
            // mismatched type.
            11 -> return renderMemberProgress(value).let { }
            13 -> return renderState4(value).let { }
            15 -> return handleEvent(value as HostEvent).let { }
            16 -> return renderArchive(value as HostArchiveState).let { }
            17 -> return renderEarnings(value as HostEarningsState).let { }
            20 -> return renderSupportChat(value as SupportState).let { }
            else -> {
                (activity as AtomicReference<Any?>).set(value as ResultHolder)
                // Storing into the AtomicReference replaces any earlier value, so only the most
                // recent emission is held.
                return Unit
            }
        }
    }

    /**
     * Returns a reference to the activity method that matches the kind: `render` for the screen
     * states, `onEvent` for host events, `onSupportEvent` for the chat. Each arm casts the target
     * as emit does, so a mismatched target fails here as well.
     */
    override fun getFunctionDelegate(): Function<*> = when (kind) {
        1 -> AdaptedFunctionReference(2, activity as DordeMexEarningsActivity, DordeMexEarningsActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        2 -> AdaptedFunctionReference(2, activity as DordeMexBrokerActivity, DordeMexBrokerActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        11 -> AdaptedFunctionReference(2, activity as DordeMexMemberProgressActivity, DordeMexMemberProgressActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        13 -> AdaptedFunctionReference(2, activity as DordeMexOwnerActivity, DordeMexOwnerActivity::class.java, "render", "render(Lcom/solvifen/app/feature/dordemex/ui/common/DordeMexScreenState;)V", 4)
        15 -> AdaptedFunctionReference(2, activity as MiroLixActivity, MiroLixActivity::class.java, "onEvent", "onEvent(Lcom/solvifen/app/feature/host/ui/MiroLixUiEvent;)V", 4)
        16 -> AdaptedFunctionReference(2, activity as MiroLixArchiveActivity, MiroLixArchiveActivity::class.java, "render", "render(Lcom/solvifen/app/feature/host/ui/HostArchiveState;)V", 4)
        17 -> AdaptedFunctionReference(2, activity as HostEarningsActivity, HostEarningsActivity::class.java, "render", "render(Lcom/solvifen/app/feature/host/ui/HostEarningsState;)V", 4)
        20 -> AdaptedFunctionReference(2, activity as SupportChatActivity, SupportChatActivity::class.java, "onSupportEvent", "onSupportEvent(Lcom/solvifen/app/core/realtime/ChatRealtimeClient\$SupportEvent;)V", 4)
        else -> AdaptedFunctionReference(2, activity as AtomicReference<*>, AtomicReference::class.java, "set", "set(Ljava/lang/Object;)V", 4)
    }

    /**
     * Applies a broker screen state to the activity's views.
     */
    private suspend fun applyState(value: Any?) {
        // The state is read without a content type here; `data` is cast further down.
        val state = value as ScreenState<*>
        val activity = target as DordeMexBrokerActivity
        // refreshController may be null; the refresh indicator is asked to hide only once the load
        // is over.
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

        // With this flag set, the dialog's action finishes the activity and nothing in the else
        // branch runs, not even the banner handling at the end.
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
            // A null `data` skips every view update below, but the inline-error banner check at
            // the end still runs.
            val ui = state.data as DordeMexBrokerUi?
            if (ui != null) {
                // The activity keeps the latest broker ui that was rendered.
                activity.currentUi = ui

                // ── Header ───────────────────────────────────────────────────────────
                val header = binding.header
                // The header icons are tinted white and sized by the float given to
                // setStartDrawable.
                setStartDrawable(header.roleText, 2131232253, 13f, android.R.color.white)
                val percent = ui.percent
                header.percentText.text = DateFormats.wrapInIsolate(DateFormats.formatPercent(percent))
                setStartDrawable(header.percentText, 2131232260, 12f, android.R.color.white)
                // An empty agency name falls back to a fixed string, and that same fallback also
                // gives the letter avatar its letter.
                val agencyName = ui.agencyName.ifEmpty { activity.getString(2131886635) }
                header.title.text = agencyName
                AgencyRowBinder.bindLetterAvatar(header.avatar, ui.agencyId, agencyName, 19f)

                // The code chip hides when the code is empty. Its text and the pickImage binding
                // are still set, so the chip carries the current code whenever it shows again.
                val brokerCode = ui.brokerCode
                header.codeText.visibility = if (brokerCode.isNotEmpty()) View.VISIBLE else View.GONE
                header.codeText.text = DateFormats.wrapInIsolate(brokerCode)
                AgencyRowBinder.pickImage(header.codeText, brokerCode)

                val ownerName = ui.ownerName
                header.ownerText.visibility = if (ownerName.isNotEmpty()) View.VISIBLE else View.GONE
                // The owner line is formatted even when the owner name is empty and the view is
                // hidden.
                header.ownerText.text = activity.getString(2131887829, ownerName)

                header.startDate.label.setText(2131887843)
                header.startDate.value.text = AppUtils.formatDateLong(ui.members)
                header.endDate.label.setText(2131888193)
                header.durationText.label.setText(2131887806)
                header.durationText.value.text = AppUtils.formatDateLong(ui.achieved)

                // The header views below are reused between emissions, so each arm of the `when`
                // sets or clears everything the other arm touches.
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
                        // The badge hides when days left is unknown. With 3 days left it shows the
                        // plural text for 3, and with 0 or fewer it shows a fixed string instead
                        // of a count.
                        periodBadge.visibility = if (daysLeft != null) View.VISIBLE else View.GONE
                        if (daysLeft != null) {
                            periodBadge.text = if (daysLeft <= 0) {
                                activity.getString(2131887907)
                            } else {
                                AppUtils.getQuantityText(2131755048, daysLeft, activity)
                            }
                        }
                        setStartDrawable(periodBadge, 2131232244, 14f, android.R.color.white)

                        // The month comes from the period's start, or from its scheduled start
                        // when the period has not yet begun. An empty month name switches the band
                        // to a generic text.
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
                        // A running period shows the payout-days value and hides the next-period
                        // line; the between-periods arm does the reverse.
                        payoutDays.visibility = View.VISIBLE
                        nextPeriod.visibility = View.GONE
                        AppUtils.bindBalance(payoutDays, period.gold)
                        // The end-date slot of the header shows the period's hours with one
                        // decimal, wrapped in an isolate.
                        header.endDate.value.text =
                            DateFormats.wrapInIsolate(DateFormats.formatOneDecimal(period.hours))
                    }
                    is BetweenPeriodUi -> {
                        periodBadge.visibility = View.VISIBLE
                        periodBadge.setText(2131887804)
                        // The compound drawable set by the running arm on an earlier emission is
                        // removed here, since the same badge view is reused.
                        periodBadge.setCompoundDrawablesRelative(null, null, null, null)
                        periodBand.setText(2131888081)
                        payoutDays.visibility = View.GONE
                        nextPeriod.visibility = View.VISIBLE
                        nextPeriod.text = activity.getString(
                            2131888186,
                            AppUtils.formatDayCompact(period.nextStart),
                        )
                        // With no period running there are no hours, so the slot shows the fixed
                        // fallback string.
                        header.endDate.value.setText(2131886635)
                    }
                }

                // Pending alert, shown while the agency is not active.
                val active = ui.active
                // Visibility follows `active` on every emission, and the banner content is bound
                // only while it shows.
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
                        Tool(2131232275, 2131888197, PortalColor.PURPLE, DelayedInvoker2(ui, 10, activity)),
                        Tool(2131232277, 2131887842, PortalColor.AMBER, ThrottledNavigationAction(activity, 2)),
                        Tool(2131232266, 2131887844, PortalColor.PINK, ThrottledNavigationAction(activity, 0)),
                    ),
                )

                // ── Payout estimate ──────────────────────────────────────────────────
                binding.payout.container.visibility = if (active && isRunning) View.VISIBLE else View.GONE
                // The payout message names the agency, with the same empty-name fallback as the
                // header, and shows only while the agency is active and a period is running.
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
                // The last-payout card shows the month, the amount and, when days is known, a
                // plural caption. A null days gives a null caption to bindKpi.
                if (last != null) {
                    val lastMonth = AppUtils.formatMonthName(activity, timeZoneId, last.start)
                    val title = if (lastMonth.isEmpty()) {
                        activity.getString(2131888036)
                    } else {
                        activity.getString(2131888037, lastMonth)
                    }
                    val amount = AppUtils.formatCents(activity, last.cents)
                    val caption = last.days?.let { days ->
                        val count = days.toInt()
                        activity.resources.getQuantityString(2131755040, count, AppUtils.formatDateLong(count))
                    }
                    bindKpi(lastCard, title, amount, caption, 2131100057)
                    // Tapping the card opens the last payout through ActionClickListener2, which
                    // receives the activity, the payout and the ui.
                    lastCard.root.setOnClickListener(ActionClickListener2(activity, last, ui, 6))
                } else {
                    // With no payout yet the card shows placeholder strings.
                    bindKpi(
                        lastCard,
                        activity.getString(2131888036),
                        activity.getString(2131886635),
                        activity.getString(2131888084),
                        2131100057,
                    )
                    // The listener is cleared, so a click wired during an earlier emission cannot
                    // act on a payout that is gone.
                    lastCard.root.setOnClickListener(null)
                }
                // The text size is set after bindKpi on every emission, so it holds whichever
                // branch ran.
                lastCard.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)

                // Running-period card, only when a period is underway.
                val running = period as? RunningPeriodUi
                // The running-period card follows `running`. When hidden, its contents are left as
                // last bound.
                val chipPeriod = kpi.chipPeriod
                chipPeriod.root.visibility = if (running != null) View.VISIBLE else View.GONE
                if (running != null) {
                    val monthName = AppUtils.formatMonthName(
                        activity,
                        timeZoneId,
                        running.start ?: running.scheduledStart,
                    )
                    // As with the header band, an empty month name switches to the title without a
                    // month.
                    val title = if (monthName.isEmpty()) {
                        activity.getString(2131888038)
                    } else {
                        activity.getString(2131888039, monthName)
                    }
                    val settlesAfter = running.settlesAfter
                    // The value shows when the period settles, or the fixed fallback string when
                    // that date is unknown.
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
                    // This card's value is set to a smaller size than the last-payout card's 17sp.
                    chipPeriod.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                }

                // The rules line repeats the broker's percent, isolated as in the header.
                kpi.rulesText.text = activity.getString(
                    2131887839,
                    DateFormats.wrapInIsolate(DateFormats.formatPercent(percent)),
                )

                // The trophy chips row appears only while a period runs; the member cards below
                // are bound in either case.
                binding.trophyChipsRow.visibility = if (isRunning) View.VISIBLE else View.GONE

                // ── Top members ──────────────────────────────────────────────────────
                val container = binding.trophyCardsContainer
                val topMembers = ui.topMembers
                // Cards are rebuilt only when the count changes. Three cards followed by three
                // members are rebound in place, while three followed by two are all removed and
                // two inflated. The getChildAt below depends on inflate adding each card to the
                // container.
                if (container.childCount != topMembers.size) {
                    container.removeAllViews()
                    repeat(topMembers.size) {
                        AgencyListItemBinding.inflate(activity.layoutInflater, container)
                    }
                }
                // Only the first member gets the leading flag, and each card's click goes through
                // a DelayedInvoker built for that member.
                topMembers.forEachIndexed { index, member ->
                    bindMemberCard(
                        AgencyListItemBinding.bind(container.getChildAt(index)),
                        member,
                        index == 0,
                        DelayedInvoker(activity, 9, member)::invoke,
                    )
                }
                // The empty label shows when there are no top members at all.
                binding.trophyEmpty.visibility = if (topMembers.isEmpty()) View.VISIBLE else View.GONE

                // ── Portal account note ──────────────────────────────────────────────
                val portalTitle = activity.getString(2131888120)
                val portalUsername = ui.portalUsername
                // Without a portal username the row shows only the portal host. With one it shows
                // the host and the username together, each isolated.
                val portalDescription = if (portalUsername.isEmpty()) {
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

            // Outside the inline-error state the banner is hidden on every emission, loading
            // included.
            if (state.showInlineError) {
                // Sync failed but cached data remains visible; announce each new error once.
                val syncError = state.syncError
                // The stored error is compared with the new one, so the banner returns only when
                // the error changes.
                if (syncError != activity.syncError) {
                    activity.syncError = syncError
                    activity.statusBarController.showOfflineBanner(activity.viewModel::refresh)
                }
            } else {
                activity.statusBarController.hideBannerIfShown()
            }
        }
    }

    /**
     * Renders one [ScreenState] of the member progress screen: the loading and error frame,
     * a closing dialog when the state cannot be shown, the populated content otherwise,
     * and a retry toast once for every new error.
     */
    private suspend fun renderMemberProgress(value: Any?) {
        // The content type cannot be checked at run time, so the cast is unchecked.
        @Suppress("UNCHECKED_CAST")
        val state = value as ScreenState<DordeMexMemberProgressUi>
        // Throws ClassCastException unless this collector was built with a
        // DordeMexMemberProgressActivity.
        with(activity as DordeMexMemberProgressActivity) {
            // The indicator is hidden only once loading has finished, and refreshController may be
            // null.
            if (!state.loading) refreshController?.scheduleHide()
            // The skeleton root is cast to DordeMexSkeletonLayout, and a different view type
            // throws here.
            RoundBuilder.bindLoadingState(
                state,
                binding.skeleton.skeletonRoot as DordeMexSkeletonLayout,
                binding.avatarRow,
                binding.contentContainer,
                viewModel::refresh,
            )
            // A fatal state shows a message whose action finishes the activity. The return also
            // skips the toast handling below.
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
            // Null data leaves the content as it was and goes on to the error toast.
            val ui = state.data
            if (ui != null) {
                // The header is bound only when a display id exists, and bindHero runs in any
                // case.
                ui.displayId?.let { bindHeader(it) }
                bindHero(ui)
                // Today is taken in UTC before it is handed to the calendar builder.
                val today = LocalDate.now(ZoneOffset.UTC)
                // The calendar container hides when there are no labels, yet the calendar is bound
                // anyway, so its data is current whenever it shows again.
                binding.calendarContainer.isVisible = ui.calendarLabels.isNotEmpty()
                binding.calendar.bind(HostDateFormats.buildCalendar(ui.calendarLabels, ui.calendarMarks, today, ui.weekly))
                val start = ui.periodStart
                val end = ui.periodEnd
                // No start gives an empty label. A weekly period with an end gives a "day month –
                // full date" range. Anything else, including a weekly period with no end, shows
                // the start's full month name and its isolated year.
                binding.periodLabel.text =
                    if (start == null) {
                        ""
                    } else if (ui.weekly && end != null) {
                        getString(
                            R.string.my_agency_period_week_range,
                            start.format(DateFormats.dayMonthFormat).wrapInIsolate(),
                            end.format(DateFormats.dateFormat).wrapInIsolate(),
                        )
                    } else {
                        val month = YearMonth.from(start)
                        // The first configured locale names the month, and the JVM default is used
                        // when none is set.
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
                // After the toast shows, the function returns at once. An error with an unchanged
                // version falls past both checks, so the toast is neither shown again nor
                // dismissed.
                retryCount = state.errorVersion
                toast.showOffline(viewModel::refresh)
                return
            }
            if (!state.hasError()) toast.dismiss()
        }
    }

    /** Populates the hero card: status, badge, balance, target tiles, progress, reward. */
    private fun DordeMexMemberProgressActivity.bindHero(ui: DordeMexMemberProgressUi) {
        // The labels, badge, balance, targets, reward and status card are filled in that order.
        // Each of these helpers returns early only within its own part.
        val weekly = ui.weekly
        // The hero title picks the weekly or monthly text from the same `weekly` flag that drives
        // the calendar.
        binding.statusLabel.setText(if (weekly) R.string.my_agency_weekly_progress_title else R.string.my_agency_monthly_progress_title)
        renderBadge(ui)
        AppUtils.bindBalance(binding.balanceText, ui.gold)
        renderTargets(ui)
        renderReward(ui)
        renderStatus(ui)
    }

    private fun DordeMexMemberProgressActivity.renderBadge(ui: DordeMexMemberProgressUi) {
        // A null days-left hides the badge and returns early, leaving the previous text and icon
        // in place.
        val daysLeft = ui.daysLeft
        binding.badgeText.isVisible = daysLeft != null
        if (daysLeft == null) return
        // Zero or fewer days gives the ends-today text. Otherwise the plural is chosen by daysLeft
        // and shows the grouped, isolated count, so 12 days gives the plural form for 12.
        val text = if (daysLeft <= 0) getString(R.string.my_agency_target_ends_today)
        else resources.getQuantityString(R.plurals.my_agency_target_ends_days, daysLeft, daysLeft.formatAmount().wrapInIsolate())
        binding.badgeText.text = text
        val badge = binding.badgeText
        val context = badge.context
        // mutate gives this badge its own drawable state, so tinting it does not recolour other
        // uses of the same clock icon.
        val icon = context.getDrawable(R.drawable.my_agency_ic_clock)
            ?.mutate()
            ?.apply {
                // Converts 13 dp to whole pixels: at a density of 3.0 the bounds become 39 by 39.
                val size = (13f * context.resources.displayMetrics.density).toInt()
                setBounds(0, 0, size, size)
                setTint(context.getColor(android.R.color.white))
            }
        badge.setCompoundDrawablesRelative(icon, null, null, null)
    }

    private fun DordeMexMemberProgressActivity.renderTargets(ui: DordeMexMemberProgressUi) {
        val achieved = ui.achieved
        // A reached target shows its title at full opacity with a check icon. Otherwise the
        // not-reached text shows at 0.85 alpha with the icon removed, since the view is reused.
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
        // With no next target the title view is emptied rather than hidden.
        binding.nextTitleText.text = next?.title?.wrapInIsolate().orEmpty()
        binding.progressBar.setProgress(ui.trackFraction)
        binding.trackFromText.text = AppUtils.formatDateLong(ui.trackFrom)
        // The upper bound of the track is left blank when trackTo is null, while the lower bound
        // always shows.
        binding.trackToText.text = ui.trackTo?.let { AppUtils.formatDateLong(it) }.orEmpty()

        // Without a next target the label shows the last-milestone text with a check icon.
        if (next == null) {
            binding.nextTitleLabel.text = getString(R.string.my_agency_reached_last_milestone)
            binding.nextTitleLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.my_agency_ic_check_circle, 0, 0, 0)
        } else {
            binding.nextTitleLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            // The next-target text is built by LeadVisual.formatBoldArgs from the grouped
            // remaining amount and the next title.
            binding.nextTitleLabel.text = LeadVisual.formatBoldArgs(this, R.string.my_agency_next_target, ui.remaining.formatAmount(), next.title)
        }
    }

    private fun DordeMexMemberProgressActivity.renderReward(ui: DordeMexMemberProgressUi) {
        val achieved = ui.achieved
        // A reached target shows its reward at 18sp. Without one, the none text shows at 15sp, so
        // the two sizes switch on every emission.
        if (achieved != null) {
            binding.rewardTitle.text = getString(R.string.my_agency_target_reward_for, achieved.title.wrapInIsolate())
            binding.rewardAmount.text = formatReward(achieved.userReward)
            binding.rewardAmount.textSize = 18f
        } else {
            binding.rewardTitle.setText(R.string.my_agency_target_reward)
            binding.rewardAmount.setText(R.string.my_agency_target_reward_none)
            binding.rewardAmount.textSize = 15f
        }

        // Next-target reward rows: hidden once the period's last milestone has been reached.
        val next = ui.next
        // Both next-target groups follow the same null check; the reward text is set only when
        // they show.
        binding.nextTitleGroup.isVisible = next != null
        binding.nextRewardGroup.isVisible = next != null
        if (next != null) {
            binding.nextRewardTitle.text = getString(R.string.my_agency_reward_on_target, next.title.wrapInIsolate())
            binding.nextRewardAmount.text = formatReward(next.userReward)
        }

        val reward = ui.reward
        // The note names the target reward when one exists and otherwise gives the not-reached
        // text, and it is set even when the group below is hidden.
        binding.rewardNote.text =
            reward
                ?.let { getString(R.string.reward_breakdown_note_reward_on_target, it.targetTitle.wrapInIsolate()) }
                ?: getString(R.string.reward_breakdown_note_not_reached)
        binding.rewardGroup.isVisible = reward != null
        // Without a reward the breakdown rows keep their old values but stay hidden in the group.
        if (reward == null) return

        // The member's gold row is always filled. The agency row shows only when agencyCents is
        // present, converted to Long for bindStatRow.
        bindStatRow(binding.periodRow, getString(R.string.reward_breakdown_member_gold), reward.memberCents, R.color.sky)
        binding.endRow.root.isVisible = reward.agencyCents != null
        reward.agencyCents?.let { bindStatRow(binding.endRow, getString(R.string.reward_breakdown_agency_gold), it.toLong(), R.color.sky) }
        // The share row hides for ShareType.NONE. The two other share types differ in their label
        // and colour: sky for proportional, yellow for by-level.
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
        // The card hides only for NoProgress. For the other states it becomes visible before its
        // look is set.
        status.root.isVisible = days != NoProgress

        status.nameText.text =
            when (days) {
                // NoProgress returns from the whole function before the assignment, so the hidden
                // card keeps its old text.
                NoProgress -> return
                is NoTargetState -> {
                    // Each arm sets the background, icon, icon tint and text colour before it
                    // yields its text, so no style from an earlier state carries over.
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
                    // A short target picks between two texts by atStake. Both receive the met
                    // count, the required count and the title, each isolated.
                    val res = if (days.atStake) R.string.my_agency_ladder_reward_at_stake else R.string.my_agency_tracked
                    getString(res, days.met.formatAmount().wrapInIsolate(), days.required.formatAmount().wrapInIsolate(), days.title.wrapInIsolate())
                }
                is Deduction -> {
                    status.root.setBackgroundResource(R.drawable.my_agency_bg_status_amber)
                    status.avatar.setImageResource(R.drawable.my_agency_ic_info)
                    status.avatar.imageTintList = ColorStateList.valueOf(status.root.context.getColor(R.color.amber))
                    status.nameText.setTextColor(status.root.context.getColor(R.color.amber_dark))
                    // The deduction amount and the gold word are isolated as one unit, so
                    // right-to-left text keeps the amount and its unit together.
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
                    // A positive required count shows "met of required". A requirement count of
                    // zero switches to the no-requirements text.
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






    /**
     * Binds one ScreenState into the owner screen. The casts throw ClassCastException unless the
     * value is a ScreenState and the activity is a DordeMexOwnerActivity.
     */
    private suspend fun renderState4(value: Any?) {
        val screen = value as ScreenState<*>
        val thisActivity = activity as DordeMexOwnerActivity
        if (!screen.loading) {
            // Here the refresh indicator is held in pagingHandle, which may be null.
            thisActivity.pagingHandle?.scheduleHide()
        }
        val b = thisActivity.binding
        // The skeleton is the stats section's first view, cast to DordeMexSkeletonLayout.
        val skelWrapper = b.statsSection.primaryView as DordeMexSkeletonLayout
        val mainCard = b.gridSection
        RoundBuilder.bindLoadingState(
            screen, skelWrapper, mainCard, b.gridLayout, thisActivity.viewModel::refresh
        )
        // Recoverable errors close the screen through the dialog's action, and the return skips
        // the banner handling too.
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
        // Without content only the banner is handled. A new failure shows the banner and returns;
        // otherwise the banner is hidden if no error applies, and the function returns either way.
        val content = screen.content as AgencyOwnerUi? ?: run {
            if (screen.hasContentAndError() && screen.failures != thisActivity.pendingState) {
                thisActivity.pendingState = screen.failures
                thisActivity.statusBarController?.showOfflineBanner(thisActivity.viewModel::refresh)
                return
            }
            if (!screen.hasContentAndError()) {
                thisActivity.statusBarController?.hideBannerIfShown()
            }
            return
        }
        val statusVal = content.state
        // `between` is non-null only outside a running period. Most visibility rules below follow
        // it and `active`.
        val between = statusVal as? Between
        val cn = b.panelSection
        val modeVal = content.mode
        // The header's range text depends only on whether the mode counts as weekly.
        cn.headerText.text = thisActivity.getString(
            if (DateFormats.isWeekly(modeVal)) R.string.dordemex_range_this_week
            else R.string.dordemex_range_this_month
        )
        // The level line hides when there is no level. Otherwise it shows the level and a star
        // icon tinted in the accent colour.
        cn.distanceText.apply {
            val createval = content.level
            visibility = if (createval != null) View.VISIBLE else View.GONE
            if (createval != null) {
                text = thisActivity.getString(R.string.dordemex_aria_level, AppUtils.formatDateLong(createval.toInt()))
                setCompoundDrawablesRelative(getTintedDrawable(context, R.drawable.ic_star, 13f, R.color.app_accent), null, null, null)
            }
        }
        // The fallback name also supplies the letter avatar's letter, as on the broker screen.
        val agencyName = content.name.ifEmpty { thisActivity.getString(R.string.common_unknown_agency) }
        cn.addressLabelText.text = agencyName
        AgencyRowBinder.bindLetterAvatar(cn.avatarSection, content.agencyId, agencyName, 19f)
        // The code chip hides when the code is empty, but its text and copy binding are set
        // anyway.
        cn.txtStatus.apply {
            val codeNotEmpty = content.code
            visibility = if (codeNotEmpty.isNotEmpty()) View.VISIBLE else View.GONE
            text = DateFormats.wrapInIsolate(codeNotEmpty)
            AgencyRowBinder.bindCopyChip(this, codeNotEmpty)
        }
        // Active and inactive states differ in text, colour, weight and lock tint; inactive is
        // bold in the secondary text colour.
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
        // The two stat tiles show the active-member and broker counts; the countries tile gets its
        // value in the period branches below.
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
        val periodStatus = run {
            content.state as? Running
        }
        // A running period shows days left, the month, the balance and the hours. Between periods
        // shows the ready text, the next start and whether the previous period was settled. A
        // state that is neither throws NoWhenBranchMatchedException.
        cn.countLabelText.apply {
            if (periodStatus != null) {
                // A null days-left hides the label and keeps its old text, but the calendar icon
                // is still set.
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
                // Month of the previous period's end, used in both the days text and the
                // held-earnings row below.
                val previousPeriodEnd = AppUtils.formatMonthName(thisActivity, modeVal, between.previousEnd)
                cn.daysText.apply {
                    visibility = View.VISIBLE
                    // Settled and unsettled previous periods use two different string resources,
                    // both filled with that month.
                    text = thisActivity.getString(if (between.settled) 2131887898 else 2131887897, previousPeriodEnd)
                }
                cn.sectionOne.valueText.setText(R.string.common_unknown_agency)
            } else {
                throw NoWhenBranchMatchedException()
            }
        }
        // The inactive alert is shown and bound only when the agency is not active.
        b.tailSection.root.visibility = if (active) View.GONE else View.VISIBLE
        if (!active) {
            AgencyRowBinder.bindTabStrip(b.tailSection,
                BadgeTone.RED, R.drawable.ic_cal_clock, thisActivity.getString(R.string.dordemex_user_not_active_message))
        }
        // Between periods counts only for an active agency. An inactive agency between periods
        // gets none of these rows.
        val isBetween = active && between != null
        b.headerSection.root.visibility = if (isBetween) View.VISIBLE else View.GONE
        // The held-earnings row shows only before the previous period is settled, yet it is bound
        // below for any between state.
        b.toolThree.primaryView.visibility = if (isBetween && between!!.settled.not()) View.VISIBLE else View.GONE
        if (isBetween) {
            AgencyRowBinder.bindTabStrip(b.headerSection, BadgeTone.PURPLE, R.drawable.ic_check_lg,
                thisActivity.getString(2131887805, AppUtils.formatDayCompact(between!!.nextStart)))
            val prevPeriodEnd = AppUtils.formatMonthName(thisActivity, modeVal, between.previousEnd)
            bindRow(b.toolThree, R.drawable.ic_clock, PortalColor.AMBER,
                thisActivity.getString(R.string.dordemex_broker_earnings_pending, prevPeriodEnd),
                thisActivity.getString(R.string.dordemex_owner_hold_hint))
            // The chevron is hidden and the row made unclickable, with its foreground removed, so
            // the row gives no touch feedback.
            b.toolThree.fifthView.visibility = View.GONE
            b.toolThree.primaryView.isClickable = false
            b.toolThree.primaryView.foreground = null
        }
        val pendingCount = content.pendingRequests
        // The pending-requests row needs an active agency and at least one request. Its click goes
        // through a ClickDispatcher holding the content.
        val showPending = active && pendingCount > 0
        b.toolTwo.primaryView.visibility = if (showPending) View.VISIBLE else View.GONE
        if (showPending) {
            bindRow(b.toolTwo, R.drawable.ic_verified, PortalColor.AMBER,
                AppUtils.getQuantityText(R.plurals.answer_requests_badge, pendingCount, thisActivity),
                AppUtils.getQuantityText(R.plurals.dordemex_pending_request_sub, 24, thisActivity))
            b.toolTwo.primaryView.setOnClickListener(
                ClickDispatcher(thisActivity, 24, content)
            )
        }
        // The badge only counts pending requests while the pending row is shown
        val badgeCount = if (showPending) pendingCount else 0
        // The pill shows for a count above zero, and its text is set even when it reads "0".
        b.toolTwo.tertiaryView.visibility = if (badgeCount > 0) View.VISIBLE else View.GONE
        b.toolTwo.run {
            secondaryView.text = DateFormats.formatAmount(badgeCount.toLong())
            // One tag slot on the dot holds its attach listener and another holds its animator.
            // Their presence is what decides whether the pulse is already wired.
            quaternaryView.also { badge ->
                if (badgeCount > 0) {
                    if (badge.getTag(2131363600) != null) return@also // already wired
                    // The attach listener is stored and registered only once, and the dot is made
                    // visible in the same step.
                    val animListener = PulseAttachListener()
                    badge.setTag(2131363600, animListener)
                    badge.addOnAttachStateChangeListener(animListener)
                    badge.visibility = View.VISIBLE
                    // An animator is built only if the dot is already attached and none is stored
                    // yet. It pulses alpha from 0.15 to 1 and scale from 0.8 to 1.15 over 900 ms,
                    // reversing forever, so one full pulse out and back takes 1800 ms.
                    if (badge.isAttachedToWindow && badge.getTag(2131363599) == null) {
                        ObjectAnimator.ofPropertyValuesHolder(badge,
                            PropertyValuesHolder.ofFloat(View.ALPHA, 0.15f, 1f),
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1.15f),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1.15f)).apply {
                            duration = 900L; repeatCount = ValueAnimator.INFINITE; repeatMode = ValueAnimator.REVERSE
                            badge.setTag(2131363599, ReflectUtils.wrapAnimator(this))
                        }
                    }
                } else {
                    (badge.getTag(2131363600) as? View.OnAttachStateChangeListener)?.let {
                        badge.removeOnAttachStateChangeListener(it)
                        badge.setTag(2131363600, null)
                        (badge.getTag(2131363599) as? ValueAnimator)?.cancel()
                        badge.setTag(2131363599, null)
                        badge.visibility = View.GONE
                    }
                }
            }
        }
        // The grid always holds four tools: notes through a DelayedInvoker2 over the content, and
        // three ToolClick actions on the activity, kinds 0 to 2.
        b.toolGrid.setTools(listOf(
            Tool(R.drawable.ic_note, R.string.slot_notes, PortalColor.PURPLE,
                DelayedInvoker2(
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
        // Tool four needs only an active agency; the tool section and the notice also need a
        // running period.
        b.toolFour.primaryView.visibility = if (active) View.VISIBLE else View.GONE
        b.toolSection.primaryView.visibility = if (active && between == null) View.VISIBLE else View.GONE
        b.footerSection.eventKey.visibility = if (between == null) View.VISIBLE else View.GONE
        b.footerSection.run {
            val footerNew = payload
            val lastSettled = content.lastSettled
            // After a settlement the card shows its month, amount and paid-on date. Before any
            // settlement it shows placeholder texts and a first-settlement notice.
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
                bindKpi(footerNew, thisActivity.getString(
                    R.string.dordemex_aria_last_settlement),
                    thisActivity.getString(R.string.common_unknown_agency),
                    thisActivity.getString(R.string.dordemex_first_settlement_notice),
                    R.color.brand_primary,
                )
            }
            // The size is set after bindKpi in both branches, matching the broker screen's
            // last-payout card.
            footerNew.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        }
        b.footerSection.run {
            // The pending card's month comes from the running period's start or end. Outside a
            // running period the month is empty, so the generic pending title is used.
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
            // Rows are rebuilt only when the member count changes. Otherwise the existing rows are
            // rebound through bindExpanded, and the first member gets the leading flag.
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
            b.labelView2.visibility = if (members.isEmpty()) View.VISIBLE else View.GONE
        }
        b.bodyLayout.visibility = if (active) View.VISIBLE else View.GONE
        val brokers = content.brokers
        // The broker count comes from the brokers summary when it exists and from the plain count
        // otherwise.
        val brokerCount = brokers?.totalCountBrokers ?: content.brokersCount
        val faces = brokers?.faces ?: emptyList()
        // The face strip is cleared and rebuilt on every emission, unlike the recycled member
        // rows.
        b.actionLayout.removeAllViews()
        b.actionLayout.visibility = if (faces.isNotEmpty()) View.VISIBLE else View.GONE
        // Converts dp to pixels: 34 dp and 8 dp at a density of 3.0 give 102 px and 24 px. From
        // the second face on, a negative start margin of 24 px overlaps each avatar with the one
        // before.
        val dim = (34 * thisActivity.resources.displayMetrics.density).toInt()
        val marginS = (8 * thisActivity.resources.displayMetrics.density).toInt()
        faces.forEachIndexed { idx: Int, face: Face ->
            val inflater = LayoutInflater.from(thisActivity)
            val cAvatar = HeaderBinding.bind(inflater.inflate(R.layout.item_country_avatar, b.actionLayout, false))
            val layP = LinearLayout.LayoutParams(dim, dim)
            if (idx > 0) layP.marginStart = -marginS
            val v0 = cAvatar.avatarView
            v0.layoutParams = layP
            v0.setBackgroundResource(R.drawable.circle_avatar_bg)
            // The padding is given in raw pixels, unlike the sizes above.
            v0.setPadding(3, 3, 3, 3)
            v0.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getColor(
                android.R.color.white
            )))
            val uId = face.userId
            val uName = face.name.ifEmpty { thisActivity.getString(R.string.common_unknown_agency) }
            // An empty face name uses the fallback string for the placeholder.
            AgencyRowBinder.bindAvatarPlaceholder(13f, uId, cAvatar, uName, face.avatar)
            b.actionLayout.addView(v0)
        }
        // With brokers, the subtitle gives the grouped count and the label the slot limit, or a
        // generic slots text when there is no summary. With none, both show the empty texts.
        if (brokerCount > 0) {
            b.subtitleText.text = thisActivity.resources.getQuantityString(
                R.plurals.dordemex_countries_count, brokerCount, DateFormats.wrapInIsolate(
                DateFormats.formatAmount(brokerCount.toLong()))
            )
            b.labelText.text = brokers?.let {
                thisActivity.resources.getQuantityString(R.plurals.dordemex_countries_of_limit,
                    it.brokerSlots,
                    DateFormats.wrapInIsolate(DateFormats.formatAmount(it.brokerSlots)))
            } ?: thisActivity.getString(R.string.dordemex_countries_slots_available)
        } else {
            b.subtitleText.setText(R.string.dordemex_countries_empty_title)
            b.labelText.setText(R.string.dordemex_countries_empty_sub)
        }
        // The portal row shows only for an active agency during a running period, but it is bound
        // in every case.
        b.toolOne.primaryView.visibility = if (active && between == null) View.VISIBLE else View.GONE
        val portalTitle = thisActivity.getString(R.string.dordemex_broker_portal_link)
        val portalUsername = content.portalUsername
        bindRow(b.toolOne, R.drawable.ic_link, PortalColor.BLUE,
            portalTitle,
            if (portalUsername.isEmpty()) DateFormats.wrapInIsolate("agent.portal.example")
            else thisActivity.getString(R.string.dordemex_portal_selected_username,
                DateFormats.wrapInIsolate("agent.portal.example"), DateFormats.wrapInIsolate(portalUsername)))

        // The banner check matches the no-content path above, so a new failure is announced once
        // whether or not content exists.
        if (screen.hasContentAndError() && screen.failures != thisActivity.pendingState) {
            thisActivity.pendingState = screen.failures
            thisActivity.statusBarController?.showOfflineBanner(thisActivity.viewModel::refresh)
        }
        if (!screen.hasContentAndError()) {
            thisActivity.statusBarController?.hideBannerIfShown()
        }
    }

    /**
     * Renders events and states of the host center, archive, earnings and supporters screens.
     */

    private suspend fun handleEvent(event: HostEvent) {
        // The `when` has no else, so any other HostEvent value is ignored.
        val activity = activity as MiroLixActivity
        when (event) {
            ToastEvent -> {
                val toast = activity.toast
                toast.showMessage(toast.root.context.getString(R.string.host_center_toast_copied), null)
            }
            // The default message gets a MiroLixActions built with the activity and kind 2.
            ActionEvent -> activity.toast.showDefaultMessage(MiroLixActions(activity, 2))
            HostEmptyState -> {
                // Centered popup with an icon, a title, a body and a close button.
                val title = activity.getString(R.string.host_center_share_popup_title)
                val body = activity.getString(R.string.host_center_share_popup_body)
                // When DialogHelper says no dialog can be shown, the event is dropped without a
                // popup.
                if (DialogHelper.canShowDialog(activity)) {
                    val root = LayoutInflater.from(activity).inflate(R.layout.dialog_host_center_popup, null, false)
                    // missingId follows which lookup is being tried, in the order close button,
                    // icon, body, title, so the exception names the first view that was not found.
                    var missingId = R.id.btn_close
                    val close = ViewBindings.findChildViewById<TextView>(root, R.id.btn_close)
                    if (close != null) {
                        missingId = R.id.iv_icon
                        val icon = ViewBindings.findChildViewById<ImageView>(root, R.id.iv_icon)
                        if (icon != null) {
                            // The inflated root is cast to LinearLayout, which is the type
                            // DialogHelper.show receives here.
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
                                    // Returning after the dialog is shown keeps the throw below
                                    // for the case where a lookup failed.
                                    return
                                }
                            }
                        }
                    }
                    throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
                }
            }
        }
    }

    private suspend fun renderArchive(state: HostArchiveState) {
        val activity = activity as MiroLixArchiveActivity
        // Refresh ends as soon as loading is over, and again once the list is applied.
        if (!state.loading) activity.chrome.endRefresh()

        val items = state.items
        // With no items the list holds a single row: the skeleton while loading, the error after a
        // failure, or an empty row with no action.
        val display = if (items.isEmpty()) {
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
            // The capacity of items plus two covers the leading strip and at most one footer.
            buildList(items.size + 2) {
                add(StripState(activity.getString(R.string.host_center_archive_strip)))
                items.forEach { item ->
                    val selectedId = activity.selectedAgencyId.value
                    // An item is highlighted only when the selected id is positive and matches; a
                    // selected id of 0 highlights nothing.
                    val highlighted = selectedId > 0 && item.agencyId == selectedId
                    add(ArchiveHistoryRow(item, highlighted))
                }
                when {
                    // A failed load of more items takes precedence and shows the retry footer.
                    // Loading or more pages show the plain footer. Otherwise no footer is added.
                    state.moreFailed -> add(FooterState(true))
                    state.loadingMore || state.hasMore -> add(FooterState(false))
                }
            }
        }
        val chrome = activity.chrome
        // The callback ends the refresh once the list controller has applied the new rows.
        activity.listController.submit(display) { chrome.endRefresh() }
    }

    private suspend fun renderEarnings(state: HostEarningsState) {
        val activity = activity as HostEarningsActivity
        if (!state.loading) activity.chrome.endRefresh()

        activity.chips.setRange(state.range)
        // A range change scrolls the list back to the top.
        val previous = activity.selectedRange
        // The previous range is null on the first render, so the first emission never scrolls.
        if (previous != null && previous != state.range) activity.chrome.binding.recycler.m0(0)
        activity.selectedRange = state.range
        val items = state.items
        // The today preset gets its own empty title and an action label; any other range gets the
        // generic title and no action.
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
                    activity.getString(R.string.host_center_supporters_action)
                } else {
                    null
                },
            ))
        } else {
            // The capacity adds room for the summary, top three, the section header, the day
            // headers and the footer; the list grows past it if needed.
            buildList(items.size + 12) {
                val summary = state.summary
                // The summary and top three appear only when the total is above zero, and at most
                // three supporters are shown.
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
                    if (summary.supporters.isNotEmpty()) add(Top3Section(summary.supporters.take(3)))
                }
                add(SectionItem(activity.getString(R.string.host_center_earnings_history)))
                // Group the items by their local day; each day gets its own header.
                val zone = ZoneId.systemDefault()
                val today = LocalDate.now()
                // A LinkedHashMap keeps days in the order they are first met among the items.
                // Items of the same day that are not adjacent still gather under that day's first
                // header.
                val byDay = LinkedHashMap<LocalDate, MutableList<HostEarningItemDto>>()
                items.forEach { item ->
                    byDay.getOrPut(Instant.ofEpochSecond(item.createdAt).atZone(zone).toLocalDate()) { mutableListOf() } += item
                }
                byDay.forEach { (day, dayItems) ->
                    val header = when (day) {
                        // Today and yesterday are compared against LocalDate.now(), which uses the
                        // same system zone as the grouping above.
                        today -> activity.getString(R.string.host_center_date_today)
                        today.minusDays(1) -> activity.getString(R.string.host_center_date_yesterday)
                        else -> HostDateFormats.wrapIsolate(HostDateFormats.formatDate(day))
                    }
                    add(DayKey(header))
                    dayItems.forEachIndexed { j, row ->
                        val position = when {
                            dayItems.size == 1 -> ItemPosition.SINGLE
                            j == 0 -> ItemPosition.FIRST
                            j == dayItems.size - 1 -> ItemPosition.LAST
                            else -> ItemPosition.MIDDLE
                        }
                        add(EarningItemKey(row, position))
                    }
                }
                when {
                    // Unlike the archive, loading more takes precedence over a failed page. When
                    // nothing more is coming, a closing note ends the list.
                    state.loadingMore -> add(FooterState(false))
                    state.moreFailed -> add(FooterState(true))
                    state.hasMore -> add(FooterState(false))
                    else -> add(NoteItem(activity.getString(R.string.host_center_earnings_note)))
                }
            }
        }
        val chrome = activity.chrome
        activity.adapter.submit(display) { chrome.endRefresh() }
    }



    /**
     * Applies an incoming support chat update to the message list.
     */
    private suspend fun renderSupportChat(state: SupportState) {
        val activity = this.activity as SupportChatActivity
        when (state) {
            is SupportMessageState -> {
                // A message that toMessageModel cannot map gives null and is ignored.
                state.message.toMessageModel()?.let { newMessage ->
                    activity.applyUpdate(false, MessageListUpdater(newMessage, 0))
                    // Only messages that the user did not send cause tracking and a new poll; the
                    // user's own messages are just added to the list.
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
                // A conversation update reaches the list through a DispatchLambda of kind 16 over
                // the state.
                activity.applyUpdate(false, DispatchLambda(state, 16))
            }
        }
    }

}
