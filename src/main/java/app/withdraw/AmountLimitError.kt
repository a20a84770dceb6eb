package app.withdraw

/** Why an entered withdraw amount is refused: below the payout minimum or above its maximum. */
enum class AmountLimitError {
    BELOW_MIN,
    ABOVE_MAX,
}
