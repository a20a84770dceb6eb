package app.agency.archive

import android.content.res.ColorStateList
import android.util.TypedValue
import androidx.core.view.isVisible
import app.agency.AchievedCard
import app.agency.ActivityStyler
import app.agency.DateFormats
import app.agency.KeyValueItem
import app.agency.MessageType
import app.agency.DordeMexScreenState
import com.solvifen.app.R
import app.ui.avatar.AvatarViews
import app.ui.binding.AgencyArchiveDetailsDialogBinding
import app.ui.binding.TopicItemBinding
import app.ui.rows.MemberRowBinding
import app.ui.text.LabelSpans
import app.ui.util.FragmentDialogs
import app.ui.util.bindOptionalText
import app.util2.AppUtils
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects two different flows: kind 0 carries DordeMexScreenState values and any other kind
 * carries view-model events. A value of the wrong type for its kind fails the cast with a
 * ClassCastException.
 */
class ArchiveDetailCollector(
    @JvmField val activity: DordeMexArchiveDetailActivity,
    @JvmField val kind: Int,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        when (kind) {
            0 -> renderState(value as DordeMexScreenState)
            else -> handleEvent(value as DordeMexArchiveDetailViewModel.Event)
        }
    }

    private fun renderState(state: DordeMexScreenState) {
        val activity = activity
        if (!state.loading) activity.refreshController?.cancelHide()
        FragmentDialogs.updateEmptyState(
            state,
            activity.binding.refreshLayout.delegate,
            activity.binding.header,
            activity.binding.actions,
            activity.controller::refresh,
        )
        // Returning here skips the content, toast and dismiss steps below. The dialog's action
        // finishes the activity.
        if (state.hasRecoverableError) {
            ActivityStyler.showActionDialog(activity, MessageType.INFO, activity.getString(R.string.dordemex_archive_unavailable_title), activity.getString(R.string.dordemex_archive_unavailable_body)) { activity.finish() }
            return
        }
        val archive = state.content as ArchiveSnapshot?
        if (archive != null) {
            // Content is dimmed while a load is running for a filter other than the one this
            // snapshot was built for.
            val dim = state.loading && archive.filter != activity.controller.currentFilter.value
            activity.periodData = archive
            // The subtitle is only filled once, so later snapshots never replace the period shown
            // first.
            if (activity.binding.toolbar.subtitle.text.isNullOrEmpty()) {
                val period = archive.period
                activity.binding.toolbar.subtitle.text = AppUtils.formatMonthYear(activity, period.startDate, period.endDate)
            }
            AchievedCard.bind(activity.binding.footer, activity.getString(R.string.dordemex_summary_total_reward), AppUtils.formatCents(activity, archive.totalReward), null, R.color.dordemex_stat_value)
            // The broker card and its spacer are shown or hidden together, depending on whether
            // the snapshot has a broker reward.
            activity.binding.emptyState.root.isVisible = archive.brokerReward != null
            activity.binding.spacer.isVisible = archive.brokerReward != null
            archive.brokerReward?.let {
                AchievedCard.bind(activity.binding.emptyState, activity.getString(R.string.dordemex_summary_broker_reward), AppUtils.formatCents(activity, it), null, R.color.dordemex_stat_value)
            }
            AchievedCard.bind(activity.binding.statsRow, activity.getString(R.string.dordemex_commission_total_label), AppUtils.formatCents(activity, archive.commissionTotal), null, R.color.dordemex_commission_value)
            activity.binding.statsRow.root.setBackgroundResource(R.drawable.bg_achieved_period_filters)
            val statsRoot = activity.binding.statsRow.root
            statsRoot.backgroundTintList = ColorStateList.valueOf(statsRoot.context.getColor(R.color.white))
            for (card in listOf(activity.binding.footer, activity.binding.emptyState, activity.binding.statsRow)) {
                card.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            }

            val count = archive.memberCount
            val hours = activity.resources.getQuantityString(R.plurals.dordemex_archive_total_hours, count, DateFormats.wrapLtr(DateFormats.formatNumber(count.toLong())))
            // When achievedCount is present, the caption joins total hours and achieved days;
            // otherwise it shows total hours alone.
            val summary = archive.achievedCount?.let { activity.getString(R.string.dordemex_archive_caption, hours, activity.resources.getQuantityString(R.plurals.dordemex_archive_achieved_days, it, DateFormats.wrapLtr(DateFormats.formatNumber(it.toLong())))) } ?: hours
            activity.binding.caption.text = summary

            // The order here must match labels, because the chip index picks the entry from
            // options. AchievedFilter appears only when achievedCount is present.
            val options = buildList<PeriodFilter> {
                add(AllPeriodsFilter)
                if (archive.achievedCount != null) add(AchievedFilter)
                add(ActionCallback)
                addAll(archive.brokerFilters)
            }
            val labels = options.map { option ->
                when (option) {
                    AllPeriodsFilter -> activity.getString(R.string.dordemex_archive_filter_all, DateFormats.wrapLtr(DateFormats.formatNumber(count.toLong())))
                    AchievedFilter -> activity.getString(R.string.dordemex_archive_filter_achieved, DateFormats.wrapLtr(DateFormats.formatNumber((archive.achievedCount ?: 0).toLong())))
                    ActionCallback -> activity.getString(R.string.dordemex_archive_filter_unachieved)
                    is BrokerOption -> activity.getStringValue(option.brokerName)
                }
            }
            // If the current filter is not among the options, such as a broker filter missing from
            // this snapshot, the first chip (all periods) is selected.
            val selectedIndex = options.indexOf(activity.controller.currentFilter.value).takeIf { it >= 0 } ?: 0
            activity.binding.chips.setChips(labels, selectedIndex) { index -> activity.controller.select(options[index]) }

            val members = archive.members
            activity.binding.infoRow.isVisible = members.isNotEmpty()
            activity.binding.detailsRow.isVisible = members.isEmpty()
            activity.binding.adSlot.isVisible = archive.loadingMembers
            activity.binding.pager.alpha = if (dim) 0.5f else 1f

            // Reuse the existing row views, adding or removing rows to match the member count.
            val rows = activity.binding.pager
            while (rows.childCount > members.size) {
                rows.removeViewAt(rows.childCount - 1)
            }
            while (rows.childCount < members.size) {
                val rowView = activity.layoutInflater.inflate(R.layout.item_dordemex_archive_member, rows, false)
                rows.addView(rowView)
                MemberRowBinding.bind(rowView)
            }
            members.forEachIndexed { index, member ->
                val row = MemberRowBinding.bind(rows.getChildAt(index))
                // The first row has no divider above it.
                row.divider.isVisible = index != 0
                val name = activity.getStringValue(member.nickname)
                AvatarViews.bind(15.0f, member.avatarUrl, row.avatar, name, member.avatarFrame)
                row.name.text = name
                DordeMexArchiveDetailActivity.bindBrokerLabel(row.broker, member.brokerId, member.brokerName)
                row.title.bindOptionalText(member.title)
                val hoursView = row.hours
                hoursView.text = DateFormats.wrapLtr(DateFormats.formatNumber(member.hours))
                // mutate() keeps setBounds from changing the drawable shared with other views. For
                // a 40px text size the icon is 42px and the padding is 12px.
                val icon = hoursView.context.getDrawable(R.drawable.ic_dordemex_clock)?.mutate()
                val iconSize = (hoursView.textSize * 1.05f).toInt()
                icon?.setBounds(0, 0, iconSize, iconSize)
                hoursView.compoundDrawablePadding = (hoursView.textSize * 0.3f).toInt()
                hoursView.setCompoundDrawablesRelative(null, null, icon, null)
                row.primaryStat.text = LabelSpans.build(activity, R.string.dordemex_archive_member_primary_stat, DateFormats.formatDecimal(member.primaryStat))
                row.secondaryStat.text = LabelSpans.build(activity, R.string.dordemex_archive_member_secondary_stat, DateFormats.formatDecimal(member.secondaryStat))
                row.container.setOnClickListener { activity.controller.onMemberClick(member) }
            }
        }
        // The toast is shown once for each distinct failures value. Returning skips the dismiss
        // below, so the toast stays visible.
        if (state.hasContentAndError && state.failures != activity.viewModelPending) {
            activity.viewModelPending = state.failures
            activity.emptyState.onSuccess(activity.controller::refresh)
            return
        }
        if (!state.hasContentAndError) activity.emptyState.dismiss()
    }

    // Shows a member's archived reward breakdown in a dialog, or an error message.
    private suspend fun handleEvent(event: DordeMexArchiveDetailViewModel.Event) {
        val activity = activity
        when (event) {
            is CardGameSession -> {
                val data = event.member
                val dialogBinding = AgencyArchiveDetailsDialogBinding.inflate(activity.layoutInflater)
                val detailDto = event.detail
                val month = activity.periodData?.period

                dialogBinding.periodTitle.text = activity.getString(R.string.dordemex_archive_details_rewards_title, AppUtils.formatMonthName(activity, month?.startDate, month?.endDate))
                val name = activity.getStringValue(data.nickname)
                AvatarViews.bind(15.0f, data.avatarUrl, dialogBinding.avatar, name, data.avatarFrame)
                dialogBinding.nickname.text = name
                dialogBinding.userId.text = AppUtils.formatDisplayId(activity, data.userId)
                DordeMexArchiveDetailActivity.bindBrokerLabel(dialogBinding.brokerName, detailDto.brokerId, detailDto.brokerName ?: data.brokerName)
                dialogBinding.achievedTitle.bindOptionalText(detailDto.achievedTitle?.trim()?.takeIf { detailDto.achieved && it.isNotEmpty() } ?: data.title)
                // A requiredDays of 0 or less means no day requirement, so the member is always
                // eligible. 18 of 20 days is not eligible and shows in the failed colour.
                val rewardEligible = !(detailDto.requiredDays > 0 && detailDto.daysMet < detailDto.requiredDays)
                // Shows "18/20" when a requirement exists, or just "18" when it does not.
                val progressValue = if (detailDto.requiredDays > 0) "${detailDto.daysMet}/${detailDto.requiredDays}" else detailDto.daysMet.toString()
                val conditionRows = listOf(
                    KeyValueItem(activity.getString(R.string.dordemex_archive_details_reward_header), ""),
                    KeyValueItem(activity.getString(R.string.dordemex_archive_details_days_met), DateFormats.wrapLtr(progressValue), if (rewardEligible) R.color.text_success else R.color.text_failed),
                    KeyValueItem(activity.getString(R.string.dordemex_archive_details_total_hours), activity.getString(R.string.dordemex_target_hours_value, DateFormats.wrapLtr(DateFormats.formatHours(detailDto.totalHours)))),
                    KeyValueItem(activity.getString(R.string.dordemex_archive_details_user_reward), AppUtils.formatCents(activity, detailDto.userRewardPaidFudCents)),
                    if (detailDto.penaltyApplied && detailDto.penaltyDeductionFudCents > 0L) {
                        // The minus sign sits inside the LTR wrap so it stays on the left of the
                        // amount in RTL layouts.
                        KeyValueItem(activity.getString(R.string.dordemex_archive_details_penalty), DateFormats.wrapLtr("−${AppUtils.formatCents(activity, detailDto.penaltyDeductionFudCents)}"), R.color.text_failed)
                    } else {
                        KeyValueItem(activity.getString(R.string.dordemex_archive_details_penalty), activity.getString(R.string.dordemex_archive_details_no_penalty), R.color.text_warning, isInformation = true)
                    },
                )
                AchievedCard.bindRowList(dialogBinding.rewardRows, conditionRows)
                // The ticket goes on the first bound row, which is the header with an empty value.
                // This relies on the header staying first in conditionRows.
                val firstRow = dialogBinding.rewardRows.getChildAt(0)
                if (firstRow != null) {
                    AppUtils.bindTicket(TopicItemBinding.bind(firstRow).title, detailDto.earnedTicket)
                }
                val compensationRows = buildList {
                    add(KeyValueItem(activity.getString(R.string.dordemex_archive_details_total_reward), AppUtils.formatCents(activity, detailDto.agencyRewardFudCents)))
                    // The broker row is added only when the member has a positive brokerId.
                    if (detailDto.brokerId > 0) {
                        add(KeyValueItem(activity.getString(R.string.dordemex_archive_details_broker_reward, activity.getStringValue(detailDto.brokerName ?: ""), DateFormats.wrapLtr(DateFormats.formatPercent(detailDto.brokerPercent))), AppUtils.formatCents(activity, detailDto.brokerShareFudCents)))
                    }
                    val totalReward = detailDto.ownerShareFudCents
                    val agencyReward = detailDto.agencyRewardFudCents
                    val brokerReward = detailDto.brokerShareFudCents
                    // A non-zero owner share is used as given. If it is zero and the agency reward
                    // is positive, the owner share is derived as agency minus broker, floored at
                    // 0. For example, 1000 − 300 = 700, and 1000 − 1200 gives 0.
                    val ownerReward = if (totalReward != 0L || agencyReward <= 0L) totalReward else (agencyReward - brokerReward).coerceAtLeast(0L)
                    add(KeyValueItem(activity.getString(R.string.dordemex_commission_total_label), AppUtils.formatCents(activity, ownerReward), R.color.dordemex_commission_value))
                }
                AchievedCard.bindRowList(dialogBinding.shareRows, compensationRows)

                // If no dialog can be created, the event is dropped without showing anything.
                val dialog = ActivityStyler.createDialog(activity, dialogBinding.root) ?: return
                dialogBinding.closeButton.setOnClickListener { dialog.dismiss() }
                dialog.show()
            }

            is PresenceErrorHandler -> activity.emptyState.showError(event.message)
        }
    }
}
