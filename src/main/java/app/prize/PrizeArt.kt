package app.prize

import com.solvifen.app.core.network.model.IdStyleDto
import com.solvifen.app.core.network.model.NameStyleDto

/**
 * What PrizePreviewView shows for one prize: the asset type decides the kind of view
 * (PrizeArtUtils.kindOf), the other fields feed it.
 */
data class PrizeArt(
    val assetType: String,
    val displayName: String? = null,
    val previewImage: String? = null,
    val hasArtwork: Boolean = false,
    val specialId: SpecialIdShape? = null,
    val animation: String? = null,
    val nameStyle: NameStyleDto? = null,
    val idStyle: IdStyleDto? = null,
    val diamonds: Long = 0L,
)
