/*
 * A rewards UI event carrying a display name, a target and a management flag.
 */
package app.reward.upload

data class ForwardSucceeded(
    val displayName: String,
    val target: String,
    val toManagement: Boolean,
) : RewardsUiEvent()
