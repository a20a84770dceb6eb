package app.caldelia

import com.solvifen.app.core.network.model.IdStyleDto

/**
 * One owned id style of the look screen (WornStyleLoader builds them): [previewId] is the id text
 * the preview shows, [isSelected] marks the style the profile wears.
 */
data class IdStyleItem(
    val effectId: Int,
    val name: String,
    val style: IdStyleDto,
    val previewId: String,
    val expiresAt: Long?,
    val isOwnedActive: Boolean,
    val isSelected: Boolean,
)
