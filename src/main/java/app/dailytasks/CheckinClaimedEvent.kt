/*
 * Event carrying the rewards granted by a successful check-in claim.
 */
package app.dailytasks

import com.solvifen.app.feature.dailytasks.data.DailyRewardDto

data class CheckinClaimed(val rewards: List<DailyRewardDto>) : RewardEvent
