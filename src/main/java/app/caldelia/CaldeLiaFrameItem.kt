/*
 * Immutable frame entry pairing display fields with ownership and selection flags.
 */
package app.caldelia

internal data class CaldeLiaFrameItem(
    val id: Int,
    val name: String,
    val svgaUrl: String?,
    val expiresAt: Long?,
    val isOwnedActive: Boolean,
    val isSelected: Boolean
)
