package app.withdraw

/** Failed state carrying the [message] to show. */
internal data class FailedState2(val message: String) : WithdrawStateListener
