/*
 * Marks every listed reward id as opened, one call at a time, and a throwing call stops the rest.
 */
package app.reward.upload

internal suspend fun RewardsViewModel.markOpenedRewards(rewardIds: ArrayList<Int>) {
    rewardIds.forEach { rewardId ->
        repository.markOpened(rewardId, "reward")
    }
}
