package app.reward.upload

/**
 * The claim needs the user's own voice room (server error "no_voice_room", ClaimScreenUtils.errorResult):
 * the rewards center asks, in a dialog, to create one.
 */
object LoadStatusAction : RewardsUiEvent()
