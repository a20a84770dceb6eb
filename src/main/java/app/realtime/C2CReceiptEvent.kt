package app.realtime

/** A C2C receipt for a conversation up to `last_message_id`. */
data class C2CReceiptEvent(
    val type: String,
    val peer_user_id: Int,
    val conversation_id: Int,
    val last_message_id: Long
)
