/*
 * Immutable record of one item's media, expiry, ownership and selection.
 */
package app.caldelia

data class CaldeLiaCarItem(
    val id: Int,
    val name: String,
    val coverImg: String?,
    val svgaUrl: String?,
    val expiresAt: Long?,
    val isOwnedActive: Boolean,
    val isSelected: Boolean,
)
