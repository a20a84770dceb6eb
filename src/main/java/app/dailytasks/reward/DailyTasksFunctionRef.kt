/*
 * Renders the daily tasks screen and shows reward toasts by acting as a flow collector for
 * DailyTasksActivity. Each emission enters emit. With a nonzero arity the value is cast to a
 * RewardEvent and turned into a toast. With arity 0 it is cast to DailyTasksUiState, and the whole
 * screen is rewritten in order: loading, error and content visibility, the check-in header, the
 * week strip, the reward slots, the task and bonus rows, and the claim button. Task row views are
 * rebuilt only when the list of row ids differs from activity.lock, so activity.lock and
 * activity.extraViews are shared state that must stay in step.
 */
package app.dailytasks.reward

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import app.checkin.buildWeekStatuses
import app.checkin.buildWeekWindow
import app.checkin.getCheckinState
import app.dispatch3.DispatchAction
import app.rewards.showRewardToast
import app.ui.binding.TaskRowBinding
import com.solvifen.app.R
import app.dailytasks.CheckinClaimed
import app.dailytasks.ClaimErrorEvent
import app.dailytasks.RewardEvent
import app.dailytasks.RewardTotalEvent
import app.dailytasks.CheckinStatus
import com.solvifen.app.feature.dailytasks.DayStatus
import app.dailytasks.TaskButtonState
import app.dailytasks.DailyTasksUiState
import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity
import com.google.android.material.shape.ShapeAppearanceModel
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.flow.FlowCollector

/**
 * Adapts one of two owner functions into a flow collector, chosen by arity: 0 renders a
 * DailyTasksUiState, any other value handles a RewardEvent of DailyTasksManager.
 */
class DailyTasksFunctionRef(
    val owner: DailyTasksActivity,
    val arity: Int
) : FlowCollector<Any?>, FunctionAdapter {

    /**
     * Returns a bound reference to the owner's render for arity 0 and to onEvent for every other
     * arity; equals and hashCode are built on this value.
     */
    override fun getFunctionDelegate(): Function<*> = when (arity) {
        0 -> owner::render
        else -> owner::onEvent
    }

    override suspend fun emit(p1: Any?) {
        when {
            arity != 0 -> {
                // The cast throws if the flow emits anything other than a RewardEvent, so arity must
                // match the flow this collector is attached to.
                val state = p1 as RewardEvent
                // Each event kind maps to one toast: a string resource for errors, the reward list
                // for a check-in claim, and the formatted gold total for a total event.
                when (state) {
                    is ClaimErrorEvent -> Toast.makeText(owner, state.messageRes, Toast.LENGTH_SHORT).show()
                    is CheckinClaimed -> showRewardToast(owner, state.rewards)
                    is RewardTotalEvent -> Toast.makeText(owner, owner.getString(R.string.daily_tasks_gold_gain, owner.text.formatInteger(state.total)), Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // The cast throws for anything other than a DailyTasksUiState, so an arity 0
                // collector must only collect the UI state flow.
                val context = p1 as DailyTasksUiState
                val viewBinding = owner.binding
                val dailyState = context.state
                // Exactly one of progress, error or content is shown. failed only matters
                // while there is no value, so a failed refresh with old data keeps the content
                // visible.
                viewBinding.progress.visibility = if (dailyState == null && !context.failed) View.VISIBLE else View.GONE
                viewBinding.error.visibility = if (dailyState == null && context.failed) View.VISIBLE else View.GONE
                viewBinding.content.visibility = if (dailyState != null) View.VISIBLE else View.GONE
                viewBinding.claimBar.visibility = if (dailyState != null) View.VISIBLE else View.GONE
                // With no state nothing below runs, so the check-in, slots, task rows and claim
                // button keep whatever they last showed while the content is hidden.
                if (dailyState == null) return

                val checkin = dailyState.checkin
                val activity = owner
                // getCheckinState picks one of three header variants, and only CYCLE_COMPLETE
                // switches the icon to the crown.
                val checkinState = getCheckinState(checkin)
                viewBinding.checkinIcon.setImageResource(if (checkinState == CheckinStatus.CYCLE_COMPLETE) R.drawable.ic_daily_tasks_crown else R.drawable.ic_daily_tasks_gift)
                when (checkinState) {
                    CheckinStatus.READY -> {
                        // Progress is shown against a fixed cycle of 7 days, for example 3 claimed
                        // days formats as 3 of 7 through the string resource.
                        viewBinding.checkinProgress.text = activity.text.getFormattedString(R.string.daily_tasks_checkin_progress, checkin.claimed_days, 7)
                        viewBinding.checkinReward.setText(R.string.daily_tasks_checkin_ready)
                    }
                    CheckinStatus.PARTIAL -> {
                        viewBinding.checkinProgress.text = activity.text.getFormattedString(R.string.daily_tasks_checkin_done, checkin.claimed_days)
                        // next_day is clamped into 1..7 before the reward window is built, so a
                        // next_day of 0 becomes 1 and a next_day of 9 becomes 7.
                        val rewardWindow = buildWeekWindow(checkin, checkin.next_day.coerceIn(1, 7))
                        viewBinding.checkinReward.text = activity.getString(R.string.daily_tasks_checkin_next, activity.text.joinRewardTexts(rewardWindow))
                    }
                    CheckinStatus.CYCLE_COMPLETE -> {
                        viewBinding.checkinProgress.text = activity.text.getFormattedString(R.string.daily_tasks_checkin_cycle, 7)
                        viewBinding.checkinReward.setText(R.string.daily_tasks_checkin_cycle_detail)
                    }
                }
                // The statuses are applied by index to activity.dayViews, so dayViews needs at
                // least as many entries as the returned list or the lookup throws.
                val weekStatuses = buildWeekStatuses(checkin)
                weekStatuses.indices.forEach { index ->
                    val bg = when (weekStatuses[index]) {
                        DayStatus.CELEBRATED -> R.color.db_day_bg_checked
                        DayStatus.UPCOMING -> android.R.color.white
                        DayStatus.SKIPPED -> R.color.db_day_bg_skipped
                    }
                    activity.dayViews[index].background = activity.shapes.createSolid(bg, 3f)
                }
                // Slot index i stands for day i + 1, so slot index 6 is day 7, the bonus day that
                // gets the gradient background and bonus styling.
                activity.rewardSlots.forEachIndexed { index, slotView ->
                    val day = index + 1
                    val isBonusDay = day == 7
                    // A day with no entry falls back to status "upcoming" and no rewards, so its
                    // slot shows empty text and no badge.
                    val dayData = checkin.days.firstOrNull { it.day == day }
                    val status = dayData?.state ?: "upcoming"
                    val rewards = dayData?.rewards ?: emptyList()
                    val reward = rewards.firstOrNull()
                    val claimed = status == "claimed"
                    val isToday = status == "today"
                    // Background priority is claimed, then today, then bonus day; a claimed day 7
                    // therefore shows gold, not the gradient.
                    slotView.dayBackground.background = when {
                        claimed -> activity.shapes.createSolid(R.color.db_accent_gold, 14f)
                        isToday -> activity.shapes.createSolid(R.color.db_accent_violet, 14f)
                        isBonusDay -> activity.shapes.createGradient(R.color.db_reward_ultimate_start, R.color.db_reward_ultimate_end, 14f)
                        else -> activity.shapes.createSolid(R.color.db_day_bg_default, 14f)
                    }
                    // Today's name is violet, an unclaimed bonus day uses the ultimate text color,
                    // and a claimed bonus day falls back to the hint color.
                    slotView.dayName.setTextColor(activity.getColor(when {
                        isToday -> R.color.db_accent_violet_2
                        isBonusDay && !claimed -> R.color.db_reward_ultimate_text
                        else -> R.color.db_text_hint
                    }))
                    slotView.rewardIcon.bind(reward)
                    // Claimed slots dim the icon and text to 0.42 alpha, and every other slot is
                    // reset to 1, because the same slot views are rebound on each state.
                    val contentAlpha = if (claimed) 0.42f else 1f
                    slotView.rewardIcon.alpha = contentAlpha
                    slotView.rewardText.alpha = contentAlpha
                    // Text and drawables are cleared so that a slot which showed a reward in an
                    // earlier state does not keep it.
                    if (reward == null) {
                        slotView.rewardText.text = ""
                        slotView.rewardText.setCompoundDrawablesRelative(null, null, null, null)
                    } else {
                        val rewardType = reward.type
                        val isCrystals = rewardType == "crystals"
                        // Crystal amounts are forced left to right so that the number and the
                        // badge keep their order in right-to-left locales; other reward types
                        // follow the locale.
                        slotView.rewardText.textDirection = if (isCrystals) View.TEXT_DIRECTION_LTR else View.TEXT_DIRECTION_LOCALE
                        slotView.rewardText.layoutDirection = if (isCrystals) View.LAYOUT_DIRECTION_LTR else View.LAYOUT_DIRECTION_LOCALE
                        // The bonus day shows the full formatted reward in the 11sp ultimate color
                        // and adds the crystal badge only for crystals. Other crystal days show
                        // just the integer amount at 12.5sp with the badge.
                        if (isBonusDay) {
                            slotView.rewardText.text = activity.text.formatRewardText(reward)
                            slotView.rewardText.textSize = 11f
                            slotView.rewardText.setTextColor(activity.getColor(R.color.db_reward_ultimate_value))
                            slotView.rewardText.setCompoundDrawablesRelative(if (isCrystals) activity.loadScaledDrawable(R.drawable.ic_crystal_badge, 12) else null, null, null, null)
                        } else if (isCrystals) {
                            slotView.rewardText.text = activity.text.formatInteger(reward.amount)
                            slotView.rewardText.textSize = 12.5f
                            slotView.rewardText.setTextColor(activity.getColor(R.color.db_text_primary))
                            slotView.rewardText.setCompoundDrawablesRelative(activity.loadScaledDrawable(R.drawable.ic_crystal_badge, 12), null, null, null)
                        } else {
                            // Non-crystal rewards on regular days show their validity as a plural
                            // of duration_days, in the smaller secondary style with no badge.
                            slotView.rewardText.text = if (rewardType == "crystals") activity.text.formatInteger(reward.amount) else activity.text.getQuantityText(intArrayOf(), R.plurals.daily_tasks_reward_valid_days, reward.duration_days)
                            slotView.rewardText.textSize = 11f
                            slotView.rewardText.setTextColor(activity.getColor(R.color.db_text_secondary))
                            slotView.rewardText.setCompoundDrawablesRelative(null, null, null, null)
                        }
                    }
                    slotView.claimedMark.visibility = if (claimed) View.VISIBLE else View.GONE
                    if (claimed) {
                        val shapeFactory = activity.shapes
                        val drawable = GradientDrawable().apply {
                            shape = GradientDrawable.OVAL
                            setColor(shapeFactory.context.getColor(R.color.db_accent_green_2))
                            // The stroke is 2dp converted to pixels and truncated, with a minimum
                            // of 1. For example, density 0.75 gives 1.5, which becomes 1, and
                            // density 0.4 gives 0.8, which becomes 0 and is raised to 1.
                            val strokeWidth = (2f * shapeFactory.density).toInt().coerceAtLeast(1)
                            setStroke(strokeWidth, shapeFactory.context.getColor(R.color.db_check_dark))
                        }
                        slotView.claimedMark.background = drawable
                    }
                    // The today marker shows only while today's slot can still be claimed, so it
                    // disappears once the check-in is claimed; its background is set only when it
                    // is visible.
                    slotView.todayMark.visibility = if (isToday && checkin.can_claim) View.VISIBLE else View.GONE
                    if (slotView.todayMark.visibility == View.VISIBLE) {
                        slotView.todayMark.background = activity.shapes.createSolid(R.color.db_accent_violet_2, 8f)
                    }
                }

                val tasks = dailyState.tasks
                // -1 stands for the bonus row that follows the regular tasks
                val groupIds = tasks.map { it.id } + listOfNotNull(if (dailyState.bonus != null) -1 else null)
                // The comparison is by list equality, so a changed, added, removed or reordered id
                // triggers a rebuild. Otherwise the existing bindings in extraViews are rebound in
                // place without inflating again.
                if (groupIds != activity.lock) {
                    val container = viewBinding.tasksContainer
                    container.removeAllViews()
                    activity.extraViews.clear()
                    val inflater = LayoutInflater.from(activity)
                    // One row binding is added per id in order, so extraViews[i] matches tasks[i],
                    // and the bonus row, when present, is the last binding.
                    groupIds.forEachIndexed { index, id ->
                        // thin divider between task rows, none above the first row or the bonus row
                        if (index > 0 && id != -1) {
                            val divider = View(activity)
                            divider.setBackgroundColor(divider.context.getColor(R.color.db_divider))
                            container.addView(divider, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1))
                        }
                        val row = TaskRowBinding.inflate(inflater, container, false)
                        container.addView(row.root)
                        activity.extraViews.add(row)
                    }
                    // The ids are stored only after the rows exist, so the next state with the
                    // same ids reuses these bindings.
                    activity.lock = groupIds
                }
                // The lookup by index relies on extraViews having been built from this same task
                // list, either just now or on an earlier state with equal ids.
                tasks.forEachIndexed { index, task ->
                    val slotView = activity.extraViews[index]
                    val isCardGameTask = task.kind == "card_game_round"
                    slotView.taskGiftImage.visibility = if (isCardGameTask) View.VISIBLE else View.GONE
                    slotView.taskGiftOwnerImage.visibility = if (isCardGameTask) View.VISIBLE else View.GONE
                    slotView.taskIcon.visibility = if (isCardGameTask) View.GONE else View.VISIBLE
                    val taskType = task.kind
                    // Card game rows show the two gift images with 8dp corners converted to pixels
                    // (density 3 gives 24px) and clear the icon frame. Other rows show a single
                    // icon on a tinted frame chosen by whether the kind is send_gift.
                    if (isCardGameTask) {
                        slotView.taskIconFrame.background = null
                        val radius = 8 * activity.resources.displayMetrics.density
                        val shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCornerSizes(radius).build()
                        slotView.taskGiftImage.shapeAppearanceModel = shapeAppearanceModel
                        slotView.taskGiftOwnerImage.shapeAppearanceModel = shapeAppearanceModel
                    } else {
                        val isSendGift = taskType == "send_gift"
                        slotView.taskIcon.setImageResource(if (isSendGift) R.drawable.ic_daily_tasks_send_gift else R.drawable.ic_watch_time)
                        slotView.taskIconFrame.background = activity.shapes.createSolid(if (isSendGift) R.color.db_task_gift_bg else R.color.db_glass_bg, 12f)
                    }
                    val textColor = R.color.db_text_primary
                    slotView.taskTitle.setTextColor(activity.getColor(textColor))
                    val taskTarget = task.target
                    slotView.taskTitle.text = when (taskType) {
                        "send_gift" -> activity.text.getQuantityText(intArrayOf(), R.plurals.daily_tasks_task_gift_title, taskTarget)
                        "room_minutes" -> activity.text.getQuantityText(intArrayOf(), R.plurals.daily_tasks_task_room_title, taskTarget)
                        "card_game_round" -> activity.text.getQuantityText(intArrayOf(), R.plurals.daily_tasks_task_card_game_title, taskTarget)
                        else -> task.code
                    }
                    // The displayed count is capped at the target, so 7 of 5 shows as 5 of 5. The
                    // progress bar and the completion check below use the raw progress.
                    val taskProgress = task.progress.coerceAtMost(taskTarget)
                    slotView.taskCount.text = if (taskType == "room_minutes") activity.text.getQuantityText(intArrayOf(taskProgress, taskTarget), R.plurals.daily_tasks_task_room_progress, taskTarget) else activity.text.getFormattedString(R.string.daily_tasks_progress_detail, taskProgress, taskTarget)
                    val progress = task.progress
                    val target = task.target
                    // Once progress reaches the target, the bar switches from violet to green.
                    val complete = progress >= target
                    activity.bindProgress(slotView, progress, target, if (complete) R.color.db_accent_green_2 else R.color.db_accent_violet_2, R.color.db_progress_track_light)
                    activity.bindReward(slotView, task.reward.amount, R.color.db_reward_gold)
                    // busy holds the key of the claim in flight, and a task row counts as busy
                    // when that key is "task:" plus its id, for example "task:12".
                    val isBusy = context.busy == "task:" + task.id
                    val uiClaimAction = task.state
                    // Any state value other than the three listed falls back to GO.
                    val stateText = when (uiClaimAction) {
                        "claimed" -> TaskButtonState.DONE
                        "claimable" -> TaskButtonState.CLAIM
                        "locked" -> TaskButtonState.LOCKED
                        else -> TaskButtonState.GO
                    }
                    // Task rows dispatch with code 1, while the bonus row below dispatches with
                    // code 2 and passes the bonus object.
                    val clickListener = View.OnClickListener { DispatchAction(task, 1, activity).run() }
                    activity.bindTaskButton(slotView, stateText, isBusy, clickListener)
                    // Regular rows carry no row background; only the bonus row sets one.
                    slotView.root.background = null
                }
                val bonus = dailyState.bonus
                if (bonus != null) {
                    // The bonus row is the last binding because its -1 id is appended after all
                    // task ids.
                    val slotView = activity.extraViews.last()
                    slotView.taskGiftImage.visibility = View.GONE
                    slotView.taskGiftOwnerImage.visibility = View.GONE
                    slotView.taskIcon.visibility = View.VISIBLE
                    slotView.taskIcon.setImageResource(R.drawable.ic_trophy)
                    slotView.taskIconFrame.setBackgroundResource(R.drawable.bg_db_bonus_trophy)
                    slotView.root.setBackgroundResource(R.drawable.bg_db_bonus_row)
                    slotView.taskTitle.setTextColor(activity.getColor(R.color.db_reward_ultimate_sub))
                    slotView.taskTitle.text = activity.text.getQuantityText(intArrayOf(), R.plurals.daily_tasks_task_parent_title, bonus.required)
                    // The completed count is capped at required for display, so 4 of 3 shows as 3
                    // of 3, while the progress bar receives the raw value.
                    slotView.taskCount.text = activity.text.getFormattedString(R.string.daily_tasks_progress_detail, if (bonus.completed > bonus.required) bonus.required else bonus.completed, bonus.required)
                    activity.bindProgress(slotView, bonus.completed, bonus.required, R.color.db_bonus_progress, R.color.db_bonus_progress_track)
                    activity.bindReward(slotView, bonus.reward.amount, R.color.db_reward_ultimate_value)
                    // The bonus claim uses the fixed key "bonus" and the check-in claim uses
                    // "checkin", matching the busy keys checked here.
                    val isBonusBusy = context.busy == "bonus"
                    val bonusAction = bonus.state
                    val bonusClaimAction = when (bonusAction) {
                        "claimed" -> TaskButtonState.DONE
                        "claimable" -> TaskButtonState.CLAIM
                        "locked" -> TaskButtonState.LOCKED
                        else -> TaskButtonState.GO
                    }
                    val bonusClickListener = View.OnClickListener { DispatchAction(bonus, 2, activity).run() }
                    activity.bindTaskButton(slotView, bonusClaimAction, isBonusBusy, bonusClickListener)
                }
                val canClaim = checkin.can_claim
                val claimBackground = activity.binding.claimButton
                val buttonLabel = activity.binding.claimText
                // When the check-in can be claimed, the button is enabled unless the "checkin"
                // claim is in flight, in which case it is dimmed to 0.6. Otherwise it is disabled,
                // grey, at full alpha, and shows a tinted hourglass.
                if (canClaim) {
                    claimBackground.setBackgroundResource(R.drawable.bg_db_claim)
                    buttonLabel.setTextColor(activity.getColor(android.R.color.white))
                    buttonLabel.textSize = 15.5f
                    buttonLabel.setCompoundDrawablesRelative(null, null, null, null)
                    buttonLabel.setText(R.string.daily_tasks_claim_now)
                    val claiming = context.busy == "checkin"
                    claimBackground.isEnabled = !claiming
                    claimBackground.alpha = if (claimBackground.isEnabled) 1f else 0.6f
                } else {
                    claimBackground.background = activity.shapes.createSolid(R.color.db_card_disabled, 24f)
                    buttonLabel.setTextColor(activity.getColor(R.color.db_card_disabled_text))
                    buttonLabel.textSize = 14f
                    val hourglass = activity.loadScaledDrawable(R.drawable.ic_hourglass, 17)
                    hourglass?.setTint(activity.getColor(R.color.db_card_disabled_text))
                    buttonLabel.setCompoundDrawablesRelative(hourglass, null, null, null)
                    claimBackground.isEnabled = false
                    claimBackground.alpha = 1f
                }
                // refreshCountdown runs after every state that carries data, never for a null
                // state, because of the early return above.
                activity.refreshCountdown()
            }
        }
    }

    /**
     * Two collectors are equal when both adapt a function and their delegates are equal. An
     * instance with arity 1 and one with arity 2 for the same owner both delegate to onEvent and
     * therefore compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is FlowCollector<*> || other !is FunctionAdapter) return false
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    /**
     * The hash follows the delegate so that it agrees with equals.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
