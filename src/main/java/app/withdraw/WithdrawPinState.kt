package app.withdraw

/**
 * The withdraw PIN's state as read from the server's security answer (ImageLoader.getPinState):
 * unknown until it is loaded, required but not set, not set, locked for now, or set.
 */
enum class WithdrawPinState {
    UNKNOWN,
    REQUIRED,
    NOT_SET,
    LOCKED,
    SET,
}
