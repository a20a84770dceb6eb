/*
 * A reward item holding an error message and a retryable flag, printed by toString as Error(...).
 */
package app.reward.upload

data class ErrorEvent(val message: String, val isRetryable: Boolean) : RewardItem() {
    override fun toString() = "Error(message=$message, isRetryable=$isRetryable)"
}
