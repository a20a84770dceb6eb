/*
 * Holds one chat bubble's id, name, images, active flag and expiry.
 */
package app.badge

data class ChatBubbleSummaryModel(
    val id: Int,
    val name: String,
    val img: String?,
    val bubbleUrl: String?,
    val isActive: Boolean,
    val expiresAt: Long?,
)
