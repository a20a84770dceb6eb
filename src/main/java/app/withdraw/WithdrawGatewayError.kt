package app.withdraw

/**
 * Value holder for a withdraw error; every field is nullable, so any detail may be missing.
 */
data class WithdrawGatewayError(
    val code: String?,
    val message: String?,
    val minFud: Double?,
    val maxFud: Double?,
    val fieldLabel: String?,
    val attemptsLeft: Int?,
    val secondsLeft: Long?,
    val remainingFud: Double?,
    val accountId: Int?,
)
