package app.withdraw

/**
 * Load state for a failed load, holding a display message.
 */
internal data class ErrorEvent(val message: String) : WithdrawLoadState() {
    /**
     * Prints as "Error", matching WithdrawErrorEvent's format.
     */
    override fun toString(): String = "Error(message=$message)"
}
