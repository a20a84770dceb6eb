package app.agency.archive

import android.content.res.ColorStateList
import androidx.core.view.isVisible
import app.agency.ActivityStyler
import app.agency.MessageType
import app.agency.ScreenState
import app.agency.formatAmount
import app.agency.formatCents
import app.agency.formatPercent
import app.agency.periodEndFormatter
import app.agency.periodStartFormatter
import app.agency.withBid
import app.mirolix.CalendarFormats
import app.dordemex.CompleteProgress
import app.dordemex.Deduction
import app.dordemex.DordeMexMemberProgressUi
import app.dordemex.NoProgress
import app.dordemex.NoTargetState
import app.dordemex.ShareType
import app.dordemex.ShortTargetState
import app.text.formatBoldArgs
import app.util.RoundBuilder
import app.util2.AppUtils
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMemberProgressActivity
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset
import java.time.format.TextStyle
import java.util.Locale
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.flow.FlowCollector

/** Collects screen states and renders them onto [activity]. */
class EarningsCallback(val activity: Any) : FlowCollector<Any?>, FunctionAdapter {

    /**
     * Renders one [ScreenState] of the member progress screen: the loading and error frame,
     * a closing dialog when the state cannot be shown, the populated content otherwise,
     * and a retry toast once for every new error.
     */
    private suspend fun renderState(value: Any?) {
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
            RoundBuilder.bindScreenState(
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
                binding.calendar.bind(CalendarFormats.buildCalendar(ui.calendarLabels, ui.calendarMarks, today, ui.weekly))
                val start = ui.periodStart
                val end = ui.periodEnd
                binding.periodLabel.text =
                    if (start == null) {
                        ""
                    } else if (ui.weekly && end != null) {
                        // A weekly period with no end falls back to the month label of its start.
                        getString(
                            R.string.my_agency_period_week_range,
                            start.format(periodStartFormatter).withBid(),
                            end.format(periodEndFormatter).withBid(),
                        )
                    } else {
                        val month = YearMonth.from(start)
                        // The first configured locale names the month. The default locale is used
                        // only when that slot is null.
                        val locale = resources.configuration.locales.get(0) ?: Locale.getDefault()
                        getString(
                            R.string.my_agency_period_month,
                            month.month.getDisplayName(TextStyle.FULL_STANDALONE, locale),
                            CalendarFormats.wrapNumber(month.year.toString()),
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
        else resources.getQuantityString(R.plurals.my_agency_target_ends_days, daysLeft, daysLeft.formatAmount().withBid())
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
            binding.targetText.text = achieved.title.withBid()
            binding.targetText.alpha = 1f
            binding.targetText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.my_agency_ic_check_circle, 0, 0, 0)
        } else {
            binding.targetText.setText(R.string.my_agency_target_not_reached)
            binding.targetText.alpha = 0.85f
            binding.targetText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }

        val next = ui.next
        binding.nextTitleText.text = next?.title?.withBid().orEmpty()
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
            binding.nextTitleLabel.text = formatBoldArgs(this, R.string.my_agency_next_target, ui.remaining.formatAmount(), next.title)
        }
    }

    private fun DordeMexMemberProgressActivity.renderReward(ui: DordeMexMemberProgressUi) {
        val achieved = ui.achieved
        if (achieved != null) {
            binding.rewardTitle.text = getString(R.string.my_agency_target_reward_for, achieved.title.withBid())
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
            binding.nextRewardTitle.text = getString(R.string.my_agency_reward_on_target, next.title.withBid())
            binding.nextRewardAmount.text = formatReward(next.userReward)
        }

        val reward = ui.reward
        // The note is set before the early return, so it reads correctly even when the breakdown
        // group is hidden.
        binding.rewardNote.text =
            reward
                ?.let { getString(R.string.reward_breakdown_note_reward_on_target, it.targetTitle.withBid()) }
                ?: getString(R.string.reward_breakdown_note_not_reached)
        binding.rewardGroup.isVisible = reward != null
        if (reward == null) return

        bindStatRow(binding.periodRow, getString(R.string.reward_breakdown_member_gold), reward.memberCents, R.color.sky)
        // A null agencyCents hides the agency row and leaves its old values untouched.
        binding.endRow.root.isVisible = reward.agencyCents != null
        reward.agencyCents?.let { bindStatRow(binding.endRow, getString(R.string.reward_breakdown_agency_gold), it.toLong(), R.color.sky) }
        // Only NONE hides the share row; the when below binds it for the other two share types.
        binding.daysRow.root.isVisible = reward.share != ShareType.NONE
        reward.percent.formatPercent().withBid().let { percent ->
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
                    getString(R.string.my_agency_today_contribution, days.remaining.formatAmount().withBid(), days.nextTitle.withBid())
                }
                is ShortTargetState -> {
                    status.root.setBackgroundResource(R.drawable.my_agency_bg_status_amber)
                    status.avatar.setImageResource(R.drawable.my_agency_ic_info)
                    status.avatar.imageTintList = ColorStateList.valueOf(status.root.context.getColor(R.color.amber))
                    status.nameText.setTextColor(status.root.context.getColor(R.color.amber_dark))
                    // Both strings take the same three arguments: met, required, title.
                    val res = if (days.atStake) R.string.my_agency_ladder_reward_at_stake else R.string.my_agency_tracked
                    getString(res, days.met.formatAmount().withBid(), days.required.formatAmount().withBid(), days.title.withBid())
                }
                is Deduction -> {
                    status.root.setBackgroundResource(R.drawable.my_agency_bg_status_amber)
                    status.avatar.setImageResource(R.drawable.my_agency_ic_info)
                    status.avatar.imageTintList = ColorStateList.valueOf(status.root.context.getColor(R.color.amber))
                    status.nameText.setTextColor(status.root.context.getColor(R.color.amber_dark))
                    getString(
                        R.string.my_agency_ladder_deduction_penalty,
                        (days.cents.formatCents() + " " + getString(R.string.my_agency_gold)).withBid(),
                        days.required.formatAmount().withBid(),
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
                        getString(R.string.my_agency_ladder_criteria_met, days.metCount.formatAmount().withBid(), days.requiredCount.formatAmount().withBid())
                    } else {
                        getString(R.string.my_agency_ladder_no_requirements)
                    }
                }
            }
    }
}
