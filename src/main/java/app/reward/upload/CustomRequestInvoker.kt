/*
 * Supplies no-argument callbacks for the custom request form by action number: 0 creates a
 * RewardRepository for the activity, 1 discards the chosen video and hides its preview rows, and
 * every other number only refreshes the title counter.
 */
package app.reward.upload

import android.view.View
import app.rewards.repo.RewardRepository
import com.solvifen.app.feature.rewardscenter.ui.CustomRequestFormActivity

class CustomRequestInvoker(
    private val activity: CustomRequestFormActivity,
    private val action: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (action) {
            0 -> CustomRequestFormActivity.REQUEST_NONE.let { RewardRepository(activity) }
            1 -> {
                // Drop the selected video and restore the picker row
                val a = activity
                // videoInfo is cleared first, so the counter update at the end sees no video.
                a.videoInfo = null
                a.binding.loopingVideo.mediaPlayer()
                // The video preview and its rows collapse while the divider shows.
                a.binding.loopingVideo.visibility = View.GONE
                a.binding.bottomDivider.visibility = View.VISIBLE
                a.binding.pagesLayout.visibility = View.GONE
                a.binding.rowOne.visibility = View.GONE
                a.showToast(2131886784)
                a.updateTitleCounter()
            }
            2 -> CustomRequestFormActivity.REQUEST_NONE.let { activity.updateTitleCounter() }
            else -> CustomRequestFormActivity.REQUEST_NONE.let { activity.updateTitleCounter() }
        }
    }
}
