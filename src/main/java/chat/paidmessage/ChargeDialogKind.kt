package chat.paidmessage

/** Which charge dialog PaidMessageGuard shows: too few diamonds, or the cost to confirm. */
enum class ChargeDialogKind {
    Insufficient,
    Confirmation,
}
