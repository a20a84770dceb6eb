package app.gift.send

/**
 * How ComboGiftController.handleError treats a failed combo send: a passing failure keeps the combo running
 * silently, the others end it with their own feedback (recharge prompt, recipient gone toast, server message).
 */
enum class ComboSendFailure {
    TRANSIENT,
    RECIPIENT_LEFT,
    INSUFFICIENT_DIAMONDS,
    REJECTED,
}
