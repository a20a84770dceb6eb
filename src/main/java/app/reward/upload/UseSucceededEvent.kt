/*
 * A rewards UI event for a successful use, carrying a display name and a management flag.
 */
package app.reward.upload

data class UseSucceededEvent(val displayName: String, val toManagement: Boolean) : RewardsUiEvent() {
    override fun toString() = "UseSucceeded(displayName=$displayName, toManagement=$toManagement)"
}
