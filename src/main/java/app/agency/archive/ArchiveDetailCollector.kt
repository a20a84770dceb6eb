/*
 * Turns the archive detail view model's output into screen updates. An instance built with kind 0
 * renders each ScreenState: a loading state, a dialog for a recoverable error, the reward KPIs,
 * the filter chips, the member rows and the error banner. Any other kind handles one-off events,
 * either opening a dialog with one member's reward breakdown or showing an error message.
 * renderState stores the latest snapshot in activity.periodData, and handleEvent reads the period
 * title from it, so a details dialog gets a full title only after at least one snapshot has been
 * rendered.
 */
package app.agency.archive

import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.agency.ActivityStyler
import app.agency.DateFormats
import app.agency.KeyValueItem
import app.agency.MessageType
import app.agency.ScreenState
import app.agency.bindKpi
import app.agency.bindRowList
import app.dordemex.common.setTextOrGone
import com.solvifen.app.R
import app.ui.binding.AgencyArchiveDetailsDialogBinding
import app.ui.binding.TopicItemBinding
import app.ui.binding.TripleTextBinding
import app.ui.rows.MemberRowBinding
import app.ui.window.AgencyRowBinder
import app.util.RoundBuilder
import app.util2.AppUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import com.solvifen.app.feature.dordemex.ui.common.DordeMexChips
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects two different flows: kind 0 carries the view model's ScreenState values and any other
 * kind carries its slip events (CardGameSession, PresenceErrorHandler). A value of the wrong type for its kind fails the cast with a
 * ClassCastException.
 */
class ArchiveDetailCollector(
    @JvmField val activity: DordeMexArchiveDetailActivity,
    @JvmField val kind: Int,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        when (kind) {
            // The cast has no check: a value that is not a ScreenState throws here and ends
            // collection.
            0 -> renderState(value as ScreenState<*>)
            else -> handleEvent(value)
        }
    }

    private fun renderState(state: ScreenState<*>) {
        val activity = activity
        val binding = activity.binding
        // Once a state is no longer loading, any pending hide on the refresh controller is
        // cancelled.
        if (!state.loading) activity.refreshController?.cancelHide()
        RoundBuilder.bindLoadingState(
            state,
            binding.actions,
            binding.refreshLayout,
            binding.detailsRow,
            activity.viewModel::refresh,
        )
        // A recoverable error replaces the whole screen with a dialog whose action finishes the
        // activity; the return skips content and banner handling.
        if (state.hasRecoverableError()) {
            ActivityStyler.showActionDialog(activity, MessageType.INFO, activity.getString(R.string.dordemex_archive_unavailable_title), activity.getString(R.string.dordemex_archive_unavailable_body)) { activity.finish() }
            return
        }
        val archive = state.content as ArchiveSnapshot?
        if (archive != null) {
            // Dimming applies only while a load is running for a filter other than the one this
            // snapshot was built for, so the stale rows stay visible but faded.
            val dim = state.loading && archive.filter != activity.viewModel.filterFlow.value
            activity.periodData = archive
            // The subtitle is filled only while it is empty, so later states never overwrite the
            // first month and year shown.
            if (binding.subtitle.text.isNullOrEmpty()) {
                val period = archive.period
                binding.subtitle.text = AppUtils.formatMonthYear(activity, period.targetSystem, period.startDate)
            }
            val footer = binding.footer as TripleTextBinding
            val brokerCard = binding.emptyState as TripleTextBinding
            val statsRow = binding.statsRow as TripleTextBinding
            bindKpi(footer, activity.getString(R.string.dordemex_summary_total_reward), AppUtils.formatCents(activity, archive.totalPaid), null, R.color.dordemex_stat_value)
            // The broker card and its spacer show only when the snapshot has a broker total; when
            // it is null, both are hidden and the card keeps its old text.
            brokerCard.root.isVisible = archive.paidToBrokers != null
            (binding.spacer as View).isVisible = archive.paidToBrokers != null
            archive.paidToBrokers?.let {
                bindKpi(brokerCard, activity.getString(R.string.dordemex_summary_broker_reward), AppUtils.formatCents(activity, it), null, R.color.dordemex_stat_value)
            }
            bindKpi(statsRow, activity.getString(R.string.dordemex_commission_total_label), AppUtils.formatCents(activity, archive.paidToAgency), null, R.color.dordemex_commission_value)
            statsRow.root.setBackgroundResource(R.drawable.bg_achieved_period_filters)
            val statsRoot = statsRow.root
            statsRoot.backgroundTintList = ColorStateList.valueOf(statsRoot.context.getColor(R.color.white))
            for (card in listOf(footer, brokerCard, statsRow)) {
                card.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            }

            val count = archive.membersCount
            val hours = activity.resources.getQuantityString(R.plurals.dordemex_archive_total_hours, count, DateFormats.wrapInIsolate(DateFormats.formatAmount(count.toLong())))
            // With an achieved count, both plural phrases go into the caption template; when
            // achievedCount is null, only the hours phrase is shown.
            val summary = archive.achievedCount?.let { activity.getString(R.string.dordemex_archive_caption, hours, activity.resources.getQuantityString(R.plurals.dordemex_archive_achieved_days, it, DateFormats.wrapInIsolate(DateFormats.formatAmount(it.toLong())))) } ?: hours
            binding.caption.text = summary

            // Chip order is All, then Achieved (only if achievedCount is non-null), then
            // Unachieved, then each broker. For example, a null achieved count with two brokers
            // gives [All, Unachieved, b1, b2], so chip index 1 selects Unachieved. labels and the
            // click callback both index into this same list.
            val options = buildList<ArchiveQuery> {
                add(AllFilter)
                if (archive.achievedCount != null) add(AchievedFilter)
                add(UnachievedFilter)
                addAll(archive.brokers)
            }
            val labels = options.map { option ->
                when (option) {
                    AllFilter -> activity.getString(R.string.dordemex_archive_filter_all, DateFormats.wrapInIsolate(DateFormats.formatAmount(count.toLong())))
                    AchievedFilter -> activity.getString(R.string.dordemex_archive_filter_achieved, DateFormats.wrapInIsolate(DateFormats.formatAmount((archive.achievedCount ?: 0).toLong())))
                    UnachievedFilter -> activity.getString(R.string.dordemex_archive_filter_unachieved)
                    is BrokerOption -> activity.cleanOrFallback(option.name)
                    else -> ""
                }
            }
            // If the current filter is not among the options (indexOf returns -1), the All chip is
            // highlighted instead.
            val selectedIndex = options.indexOf(activity.viewModel.filterFlow.value).takeIf { it >= 0 } ?: 0
            (binding.chips as DordeMexChips).setChips(labels, selectedIndex) { index -> activity.viewModel.select(options[index]) }

            val members = archive.members
            binding.infoRow.isVisible = members.isNotEmpty()
            binding.popular.isVisible = members.isEmpty()
            binding.loadingMore.isVisible = archive.hasMore
            val rows = binding.pager as LinearLayout
            rows.alpha = if (dim) 0.5f else 1f

            // Reuse the existing row views, adding or removing rows to match the member count.
            while (rows.childCount > members.size) {
                // Extra rows are removed from the end, so the rows that remain keep their position
                // and are rebound below.
                rows.removeViewAt(rows.childCount - 1)
            }
            while (rows.childCount < members.size) {
                // The row is inflated with attachToRoot false and then added explicitly, which
                // keeps its layout params from the parent.
                val rowView = activity.layoutInflater.inflate(R.layout.item_dordemex_archive_member, rows, false)
                rows.addView(rowView)
                MemberRowBinding.bind(rowView)
            }
            members.forEachIndexed { index, member ->
                val row = MemberRowBinding.bind(rows.getChildAt(index))
                // Only the first row hides its divider.
                row.divider.isVisible = index != 0
                val name = activity.cleanOrFallback(member.name)
                AgencyRowBinder.bindAvatarPlaceholder(15.0f, member.userId, row.avatar, name, null)
                row.name.text = name
                DordeMexArchiveDetailActivity.bindOptionalLabel(row.broker, member.brokerId, member.brokerName)
                setTextOrGone(row.title, member.achievedTitle)
                val hoursView = row.hours
                hoursView.text = DateFormats.wrapInIsolate(DateFormats.formatAmount(member.days.toLong()))
                // mutate() gives this view its own drawable state, so setting bounds does not
                // change the clock icon used elsewhere.
                val icon = hoursView.context.getDrawable(R.drawable.ic_dordemex_clock)?.mutate()
                // The icon is sized from the text: a 40px textSize gives a 42px icon and 12px of
                // padding.
                val iconSize = (hoursView.textSize * 1.05f).toInt()
                icon?.setBounds(0, 0, iconSize, iconSize)
                hoursView.compoundDrawablePadding = (hoursView.textSize * 0.3f).toInt()
                // The icon goes in the end slot. setCompoundDrawablesRelative uses the bounds set
                // above, which is why they are set first.
                hoursView.setCompoundDrawablesRelative(null, null, icon, null)
                row.primaryStat.text = activity.getString(R.string.dordemex_archive_member_primary_stat) + " " + DateFormats.formatAmount(member.gold.toLong())
                row.secondaryStat.text = activity.getString(R.string.dordemex_archive_member_secondary_stat) + " " + AppUtils.formatCents(activity, member.userCents)
                // The listener is replaced on every render and captures this member, so a reused
                // row reports the member it now shows.
                row.container.setOnClickListener { activity.viewModel.onMemberClick(member) }
            }
        }
        val error = state.error
        // The banner is shown only once for each distinct failures value. viewModelPending
        // remembers the last one shown, so re-emitting the same state does not show it again. The
        // return also skips hiding the banner.
        if (state.hasContentAndError() && error != null && state.failures != activity.viewModelPending) {
            activity.viewModelPending = state.failures
            activity.statusBarController.showError(error)
            return
        }
        // Without both content and an error, any banner that is showing is hidden.
        if (!state.hasContentAndError()) activity.statusBarController.hideBannerIfShown()
    }

    // Shows a member's archived reward breakdown in a dialog, or an error message.
    private fun handleEvent(event: Any) {
        val activity = activity
        when (event) {
            is CardGameSession -> {
                val data = event.member
                val dialogBinding = AgencyArchiveDetailsDialogBinding.inflate(activity.layoutInflater)
                val detailDto = event.detail
                // periodData is null until a snapshot has been rendered; the month name is then
                // formatted from null values.
                val month = activity.periodData?.period

                dialogBinding.periodTitle.text = activity.getString(R.string.dordemex_archive_details_rewards_title, AppUtils.formatMonthName(activity, month?.targetSystem, month?.startDate))
                val name = activity.cleanOrFallback(data.name)
                AgencyRowBinder.bindAvatarPlaceholder(15.0f, data.userId, dialogBinding.avatar, name, null)
                dialogBinding.nickname.text = name
                dialogBinding.userId.text = activity.getString(R.string.id_value, DateFormats.wrapInIsolate(data.userId.toString()))
                // The broker name from the detail takes precedence, and the member row's broker
                // name is used when it is null.
                DordeMexArchiveDetailActivity.bindOptionalLabel(dialogBinding.brokerName, detailDto.brokerId, detailDto.brokerName ?: data.brokerName)
                // The detail's title is used only when achieved is true and the title is non-blank
                // after trimming; otherwise the member's title is shown.
                setTextOrGone(dialogBinding.achievedTitle, detailDto.achievedTitle?.trim()?.takeIf { detailDto.achieved && it.isNotEmpty() } ?: data.achievedTitle)
                // With requiredDays 20 and daysMet 18, the value is not eligible and shows "18/20"
                // in the failed colour. With requiredDays 0, only "18" is shown and it always
                // counts as eligible.
                val rewardEligible = !(detailDto.requiredDays > 0 && detailDto.daysMet < detailDto.requiredDays)
                val progressValue = if (detailDto.requiredDays > 0) "${detailDto.daysMet}/${detailDto.requiredDays}" else detailDto.daysMet.toString()
                val conditionRows = listOf(
                    KeyValueItem(activity.getString(R.string.dordemex_archive_details_reward_header), ""),
                    KeyValueItem(activity.getString(R.string.dordemex_archive_details_days_met), DateFormats.wrapInIsolate(progressValue), if (rewardEligible) R.color.text_success else R.color.text_failed),
                    KeyValueItem(activity.getString(R.string.dordemex_archive_details_total_hours), activity.getString(R.string.dordemex_target_hours_value, DateFormats.wrapInIsolate(DateFormats.formatOneDecimal(detailDto.totalHours)))),
                    KeyValueItem(activity.getString(R.string.dordemex_archive_details_user_reward), AppUtils.formatCents(activity, detailDto.userRewardPaidFudCents)),
                    if (detailDto.penaltyApplied && detailDto.penaltyDeductionFudCents > 0L) {
                        // The deduction is shown with a leading minus sign in the failed colour.
                        // The no-penalty row below is used when no penalty was applied or the
                        // deduction is zero.
                        KeyValueItem(activity.getString(R.string.dordemex_archive_details_penalty), DateFormats.wrapInIsolate("−${AppUtils.formatCents(activity, detailDto.penaltyDeductionFudCents)}"), R.color.text_failed)
                    } else {
                        KeyValueItem(activity.getString(R.string.dordemex_archive_details_penalty), activity.getString(R.string.dordemex_archive_details_no_penalty), R.color.text_warning)
                    },
                )
                bindRowList(dialogBinding.rewardRows, conditionRows)
                // This runs after bindRowList, so the header row, which has an empty value,
                // exists. Its subtitle is then overwritten with the earned ticket count.
                val firstRow = dialogBinding.rewardRows.getChildAt(0)
                if (firstRow != null) {
                    TopicItemBinding.bind(firstRow).subtitle.text = DateFormats.wrapInIsolate(DateFormats.formatAmount(detailDto.earnedTicket))
                }
                val compensationRows = buildList {
                    add(KeyValueItem(activity.getString(R.string.dordemex_archive_details_total_reward), AppUtils.formatCents(activity, detailDto.agencyRewardFudCents)))
                    // The broker share row appears only when the detail has a positive brokerId.
                    if (detailDto.brokerId > 0) {
                        add(KeyValueItem(activity.getString(R.string.dordemex_archive_details_broker_reward, activity.cleanOrFallback(detailDto.brokerName), DateFormats.wrapInIsolate(DateFormats.formatPercent(detailDto.brokerPercent))), AppUtils.formatCents(activity, detailDto.brokerShareFudCents)))
                    }
                    val totalReward = detailDto.ownerShareFudCents
                    val agencyReward = detailDto.agencyRewardFudCents
                    val brokerReward = detailDto.brokerShareFudCents
                    // The owner share is used as given unless it is zero while the agency reward
                    // is positive. In that case it is derived: agency 1000 and broker 300 give
                    // 700, and a broker share larger than the agency reward gives 0 instead of a
                    // negative amount.
                    val ownerReward = if (totalReward != 0L || agencyReward <= 0L) totalReward else (agencyReward - brokerReward).coerceAtLeast(0L)
                    add(KeyValueItem(activity.getString(R.string.dordemex_commission_total_label), AppUtils.formatCents(activity, ownerReward), R.color.dordemex_commission_value))
                }
                bindRowList(dialogBinding.shareRows, compensationRows)

                // The dialog is not shown once the activity is finishing or destroyed, because it
                // would have no live window to attach to.
                if (activity.isFinishing || activity.isDestroyed) return
                val dialog = MaterialAlertDialogBuilder(activity).setView(dialogBinding.root).create()
                // The close button needs the created dialog, so its listener is set after create()
                // and before show().
                dialogBinding.closeButton.setOnClickListener { dialog.dismiss() }
                dialog.show()
            }

            is PresenceErrorHandler -> activity.statusBarController.showError(event.message)
        }
    }
}
