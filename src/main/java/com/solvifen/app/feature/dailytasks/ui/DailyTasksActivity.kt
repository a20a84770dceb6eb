package com.solvifen.app.feature.dailytasks.ui

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import app.core.refresh.setupPullRefresh
import app.dailytasks.DailyTasksManager
import app.dailytasks.DailyTasksUiState
import app.dailytasks.TaskButtonState
import app.dailytasks.reward.DailyTasksClickListener
import app.dailytasks.reward.DailyTasksFunctionRef
import app.dailytasks.reward.RewardDrawables
import app.dailytasks.reward.activityTickerJob
import app.dailytasks.reward.pullRefreshJob
import app.dailytasks.reward.repeatOnStartedJob
import app.text.TextResolver
import app.ui.binding.TaskRowBinding
import com.solvifen.app.R
import com.solvifen.app.databinding.ActivityDailyTasksBinding
import com.solvifen.app.databinding.ItemDailyRewardSlotBinding
import kotlinx.coroutines.launch

/**
 * The daily tasks: the week's check-in with its reward per day and the claim bar, the day's tasks with
 * their progress and claim buttons, and the countdown to the next reset. The state and the one-off
 * events are DailyTasksManager's, collected while the screen is started (repeatOnStartedJob) into
 * DailyTasksFunctionRef, which renders them through the members below. The profile menu opens it; it
 * takes no extras.
 */
class DailyTasksActivity : BaseActivity() {

    lateinit var binding: ActivityDailyTasksBinding
    val shapes by lazy { RewardDrawables(this) }
    /** The screen's texts: numbers, plurals and reward names (DailyTasksFunctionRef renders with them). */
    val text by lazy { TextResolver(this, 20) }
    lateinit var pullRefresh: PullRefreshController

    /** One bar a day of the check-in week, in day order. */
    val dayViews = ArrayList<View>()

    /** One slot a day of the check-in week, in day order. */
    val rewardSlots = ArrayList<ItemDailyRewardSlotBinding>()

    /** The task rows, in the order of [lock]; the bonus row, when there is one, is last. */
    val extraViews = ArrayList<TaskRowBinding>()

    /** The task ids (-1 for the bonus) the rows were built for; the rows are rebuilt when they change. */
    var lock: List<Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDailyTasksBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.back.setOnClickListener(DailyTasksClickListener(this, 0))
        binding.help.setOnClickListener(DailyTasksClickListener(this, 1))
        binding.error.setOnClickListener(DailyTasksClickListener(this, 2))
        binding.claimButton.setOnClickListener(DailyTasksClickListener(this, 3))
        val inflater = LayoutInflater.from(this)
        for (day in 1..WEEK_DAYS) {
            val bar = View(this)
            binding.dayRow.addView(bar, android.widget.LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 1f).apply { marginEnd = 4 })
            dayViews.add(bar)
            val slot = ItemDailyRewardSlotBinding.inflate(inflater, binding.rewardRow, true)
            slot.dayName.text = day.toString()
            rewardSlots.add(slot)
        }
        pullRefresh = setupPullRefresh(
            binding.refreshLayout,
            binding.refreshContent,
            binding.refreshDots,
            { binding.content.canScrollVertically(-1) },
            { },
            ::refresh,
            RefreshConfig(48.0f, refreshingHoldDistance = 34.0f, nudgeStart = 38.0f, nudgeEnd = 38.0f)
        )
        lifecycleScope.launch { repeatOnStartedJob() }
        lifecycleScope.launch { activityTickerJob(this@DailyTasksActivity) }
        DailyTasksManager.scheduleSync(this)
    }

    /** A pull to refresh syncs the state again; the indicator ends when the sync does (at once without a user). */
    private fun refresh() {
        val sync = DailyTasksManager.scheduleSync(this)
        if (sync == null) {
            pullRefresh.finishRefresh()
        } else {
            lifecycleScope.launch { sync.pullRefreshJob(this@DailyTasksActivity) }
        }
    }

    /** Renders one state; DailyTasksFunctionRef kind 0 stands for this function. */
    suspend fun render(state: DailyTasksUiState) = DailyTasksFunctionRef(this, 0).emit(state)

    /** Handles one event; DailyTasksFunctionRef kind 1 stands for this function. */
    suspend fun onEvent(event: Any?) = DailyTasksFunctionRef(this, 1).emit(event)

    /** Shows the time left until the day's tasks reset, by the server's clock. */
    fun refreshCountdown() {
        val ui = DailyTasksManager.readonlyState.value
        val state = ui.state
        if (state == null || state.next_reset_at <= 0L) {
            binding.countdown.visibility = View.GONE
            return
        }
        val serverNow = System.currentTimeMillis() / 1000L + ui.countdownSeconds
        val left = (state.next_reset_at - serverNow).coerceAtLeast(0L)
        binding.countdown.visibility = View.VISIBLE
        binding.countdown.text = getString(
            R.string.daily_tasks_countdown,
            String.format(java.util.Locale.US, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60)
        )
    }

    /** Fills a row's bar to [progress] of [target] in [colorRes] over [trackRes]. */
    fun bindProgress(row: TaskRowBinding, progress: Int, target: Int, colorRes: Int, trackRes: Int) {
        row.taskProgress.max = target.coerceAtLeast(1)
        row.taskProgress.progress = progress.coerceIn(0, row.taskProgress.max)
        row.taskProgress.progressTintList = ColorStateList.valueOf(getColor(colorRes))
        row.taskProgress.progressBackgroundTintList = ColorStateList.valueOf(getColor(trackRes))
    }

    /** Shows a row's reward [amount] in [colorRes]. */
    fun bindReward(row: TaskRowBinding, amount: Int, colorRes: Int) {
        row.taskReward.text = getString(R.string.daily_tasks_task_reward, amount.toString())
        row.taskReward.setTextColor(getColor(colorRes))
    }

    /**
     * Labels a row's button for [state]; only a task to do or to claim takes a tap, and not while its
     * claim is in flight ([busy]).
     */
    fun bindTaskButton(row: TaskRowBinding, state: TaskButtonState, busy: Boolean, listener: View.OnClickListener) {
        row.taskButton.setText(
            when (state) {
                TaskButtonState.GO -> R.string.daily_tasks_task_go
                TaskButtonState.CLAIM -> R.string.daily_tasks_task_claim
                TaskButtonState.DONE -> R.string.daily_tasks_task_done
                TaskButtonState.LOCKED -> R.string.daily_tasks_task_locked
            }
        )
        val active = !busy && (state == TaskButtonState.GO || state == TaskButtonState.CLAIM)
        row.taskButton.isEnabled = active
        row.taskButton.alpha = if (active) 1f else 0.6f
        row.taskButton.setOnClickListener(if (active) listener else null)
    }

    /** A drawable sized [sizeDp] square, for a text's compound drawable; null if it can't be loaded. */
    fun loadScaledDrawable(resId: Int, sizeDp: Int): Drawable? {
        val drawable = getDrawable(resId)?.mutate() ?: return null
        val size = (sizeDp * resources.displayMetrics.density).toInt()
        drawable.setBounds(0, 0, size, size)
        return drawable
    }

    companion object {
        const val INITIAL_STATE = 0
        private const val WEEK_DAYS = 7
    }
}
