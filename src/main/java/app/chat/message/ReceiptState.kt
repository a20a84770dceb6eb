package app.chat.message

/**
 * The receipt mark of an own sent message ([ChatAdapter.statusOf]): none, sent, delivered to the
 * peer, or read by the peer.
 */
enum class ReceiptState {
    NONE,
    SENT,
    DELIVERED,
    READ,
}
