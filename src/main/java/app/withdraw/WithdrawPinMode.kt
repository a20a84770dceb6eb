package app.withdraw

/** How the withdraw PIN sheet opens: to create or verify the PIN, or to change it. */
enum class WithdrawPinMode {
    CREATE_OR_VERIFY,
    CHANGE,
}
