/*
 * Immutable list row for a name style, pairing the network DTO with preview text, an optional
 * expiry and ownership and selection flags.
 */
package app.caldelia

import com.solvifen.app.core.network.model.NameStyleDto

data class CaldeLiaNameStyleItem(
    val id: Int,
    val name: String,
    val style: NameStyleDto,
    val previewText: String,
    val expiresAt: Long?,
    val isOwnedActive: Boolean,
    val isSelected: Boolean
) {
    /**
     * Returns a copy that differs only in isSelected; every other field is passed through
     * unchanged.
     */
    fun copyWithSelected(isSelected: Boolean): CaldeLiaNameStyleItem {
        return copy(
            id = id,
            name = name,
            style = style,
            previewText = previewText,
            expiresAt = expiresAt,
            isOwnedActive = isOwnedActive,
            isSelected = isSelected
        )
    }
}
