/*
 * Holds the peer fields parsed from an open.chat bridge message.
 */
package app.recharge

data class OpenChatRequest(
    val peerUserId: Int,
    val peerName: String?,
    val peerAvatar: String?
)
