package app.reward.upload

/**
 * The rewards center's state while the first load runs; a reload keeps [LoadedRewardsState] instead.
 */
object LoadingRewardsState : RewardItem() {
    override fun toString(): String = "Loading"
}
