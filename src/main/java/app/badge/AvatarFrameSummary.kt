/*
 * Holds one avatar frame's id, name, image, active flag and expiry.
 */
package app.badge

data class AvatarFrameSummary(
    val id: Int,
    val name: String,
    val img: String?,
    val isActive: Boolean,
    val expiresAt: Long?,
)
