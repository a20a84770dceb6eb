/*
 * Holds a loaded rewards response as a RewardItem state, and its toString prints only that
 * response.
 */
package app.reward.upload

import com.solvifen.app.core.network.model.RewardsMineResponseDto

data class LoadedRewardsState(
    val mine: RewardsMineResponseDto,
) : RewardItem() {
    override fun toString(): String = "Loaded(mine=$mine)"
}
