/*
 * Bundles a tapped user's id, name, avatar drawable and message id as one value.
 */
package app.lantaren.chat

data class LantaRenChatUserTap(
    val userId: Int,
    val avatarDrawable: android.graphics.drawable.Drawable?,
    val messageId: Long,
    val isMysteriousInRoom: Boolean,
    val displayName: String?
)
