package app.recharge.agency

/**
 * Steps of the stock convert sheet, in the order of its flipper's pages.
 */
enum class ConvertStep {
    AMOUNT,
    CONFIRM,
    SUCCESS,
}

/**
 * What keeps the entered convert amount from going on, if anything.
 */
enum class AmountIssue {
    NONE,
    NO_RATE,
    EMPTY,
    OVER_BALANCE,
}
