package app.withdraw

/**
 * Why the PIN sheet was opened; passed to it by name in the "reason" argument.
 */
enum class PinReason {
    SECURE_TRANSFER,
    WITHDRAW_REQUEST,
    ADD_METHOD,
    MANAGE,
}
