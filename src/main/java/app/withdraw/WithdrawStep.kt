package app.withdraw

/**
 * The steps of the withdraw sheet, in order: the back button goes to the previous ordinal.
 */
enum class WithdrawStep {
    ACCOUNT,
    AMOUNT,
    REVIEW,
    RESULT,
}
