package app.reward.upload

/**
 * The rewards event for a claim refused with "no_voice_room" (ClaimScreenUtils.errorResult): RewardsCenterFlowCollector
 * answers it with the confirm dialog instead of a toast.
 */
data object LoadStatusAction : RewardsUiEvent()
