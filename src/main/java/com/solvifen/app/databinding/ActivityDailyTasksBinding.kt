/*
 * Inflates the daily tasks layout and wraps its views in a ViewBinding, so the object can go
 * wherever that interface is expected. Field names drop the daily_tasks_ prefix that the layout
 * ids carry, and inflate is where each id is mapped to its field.
 */
package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout

/**
 * Views of res/layout/activity_daily_tasks.xml (DailyTasksActivity): the header, the pull-to-refresh
 * content (check-in card with its week and reward slots, the countdown, the task rows), the loading
 * and failed states, and the bottom claim bar.
 */
class ActivityDailyTasksBinding(
    private val rootView: LinearLayout,
    val back: View,
    val help: View,
    val refreshLayout: PullRefreshLayout,
    val refreshContent: View,
    val refreshDots: View,
    val progress: View,
    val error: View,
    val content: View,
    val checkinIcon: ImageView,
    val checkinProgress: TextView,
    val checkinReward: TextView,
    val dayRow: LinearLayout,
    val rewardRow: LinearLayout,
    val countdown: TextView,
    val tasksContainer: LinearLayout,
    val claimBar: View,
    val claimButton: View,
    val claimText: TextView,
) : ViewBinding {
    /**
     * Meets ViewBinding with a narrower LinearLayout return type, so Kotlin callers reading
     * binding.root get the LinearLayout without a cast while rootView stays private.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Static for Java callers, so they call ActivityDailyTasksBinding.inflate directly.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityDailyTasksBinding {
            // Left unattached to any parent; the caller attaches root, for example through
            // setContentView.
            val root = inflater.inflate(R.layout.activity_daily_tasks, null, false) as LinearLayout
            // refreshLayout is typed PullRefreshLayout, so the view with id daily_tasks_refresh
            // must be that class or the inferred cast fails. The rows typed LinearLayout and
            // ImageView must likewise match their XML elements. Any missing id fails its non-null
            // parameter.
            return ActivityDailyTasksBinding(
                root,
                root.findViewById(R.id.daily_tasks_back),
                root.findViewById(R.id.daily_tasks_help),
                root.findViewById(R.id.daily_tasks_refresh),
                root.findViewById(R.id.daily_tasks_refresh_content),
                root.findViewById(R.id.daily_tasks_refresh_dots),
                root.findViewById(R.id.daily_tasks_progress),
                root.findViewById(R.id.daily_tasks_error),
                root.findViewById(R.id.daily_tasks_content),
                root.findViewById(R.id.daily_tasks_checkin_icon),
                root.findViewById(R.id.daily_tasks_checkin_progress),
                root.findViewById(R.id.daily_tasks_checkin_reward),
                root.findViewById(R.id.daily_tasks_day_row),
                root.findViewById(R.id.daily_tasks_reward_row),
                root.findViewById(R.id.daily_tasks_countdown),
                root.findViewById(R.id.daily_tasks_container),
                root.findViewById(R.id.daily_tasks_claim_bar),
                root.findViewById(R.id.daily_tasks_claim_button),
                root.findViewById(R.id.daily_tasks_claim_text),
            )
        }
    }
}
