/*
 * Handles clicks for RewardsCenterActivity, with the action code choosing the effect: 0 finishes
 * the activity, 1 opens the history screen, and any other value calls refresh(true) on the
 * activity's view model.
 */
package app.reward.upload

import android.content.Intent
import android.view.View
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity
import com.solvifen.app.feature.rewardscenter.ui.RewardsHistoryActivity

class RewardsCenterClickListener(
    val activity: RewardsCenterActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }

            1 -> {
                activity.startActivity(Intent(activity, RewardsHistoryActivity::class.java))
            }

            else -> {
                activity.viewModel.refresh(true)
            }
        }
    }
}
