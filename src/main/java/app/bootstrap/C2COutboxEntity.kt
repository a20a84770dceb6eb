/*
 * Immutable data-class row for a queued message, carrying its peer, payload, status and retry
 * count.
 */
package app.bootstrap

data class C2COutboxEntity(
    val tempId: Long,
    val peerUserId: Int,
    val messageType: Int,
    val text: String?,
    val metadataJson: String?,
    val clientMsgId: String,
    val status: Int,
    val createdAt: Long,
    val retryCount: Int
)
