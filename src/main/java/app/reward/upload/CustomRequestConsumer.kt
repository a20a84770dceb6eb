/*
 * Applies a value handed back to the custom request form, with the cast chosen by action: action 0
 * takes an Int duration in milliseconds for the selected video, and every other action takes a
 * CountryInfo for the cover, so a value of another type throws ClassCastException.
 */
package app.reward.upload

import com.solvifen.app.feature.rewardscenter.ui.CustomRequestFormActivity
import login.CountryInfo

class CustomRequestConsumer(
    private val activity: CustomRequestFormActivity,
    private val action: Int
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        return when (action) {
            0 -> {
                val duration = value as Int
                val a = activity
                // With no videoInfo the duration is dropped, but showVideoInfo still runs.
                a.videoInfo?.durationMs = duration
                a.showVideoInfo()
            }
            else -> {
                CustomRequestFormActivity.REQUEST_NONE.let {
                    val country = value as CountryInfo
                    activity.showCoverInfo(country)
                    activity.updateTitleCounter()
                }
            }
        }
    }
}
