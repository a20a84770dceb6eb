package app.reward.upload

/**
 * One-off events of the rewards center's view model ([RewardsViewModel.events]): a message to toast
 * ([ToastEvent]), a reward used ([UseSucceededEvent]) or forwarded ([ForwardSucceeded]).
 */
sealed class RewardsUiEvent
