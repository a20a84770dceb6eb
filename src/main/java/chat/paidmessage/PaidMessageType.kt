package chat.paidmessage

/** Which side of a paid message the result dialog reports: the message was sent, or it was accepted. */
enum class PaidMessageType {
    SENT,
    ACCEPTED,
}
