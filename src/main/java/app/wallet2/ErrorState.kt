/*
 * Error variant of WalletState holding a message, a retry flag and the refresh tick.
 */
package app.wallet2

data class ErrorState(
    val refreshTick: Long,
    val message: String,
    val isRetryable: Boolean
) : WalletState() {
    /**
     * Mixes fields in message, isRetryable, refreshTick order; equals still compares all three.
     */
    override fun hashCode(): Int =
        (message.hashCode() * 31 + isRetryable.hashCode()) * 31 + refreshTick.hashCode()

    override fun toString(): String =
        "Error(message=" + message + ", isRetryable=" + isRetryable + ", refreshTick=" + refreshTick + ")"
}
