package app.prize

import java.util.Locale

/** How PrizePreviewView reads a [PrizeArt]. */
object PrizeArtUtils {

    /** Custom uploads: their picture fills the preview inside a margin instead of a fixed square. */
    @JvmField
    val CUSTOM_TYPES: Set<String> = setOf("custom_bg", "custom_gift", "custom_banner", "custom_frame")

    /**
     * The view that shows the prize: the asset types with their own view first, then an animation,
     * then a picture, else the type's icon.
     */
    @JvmStatic
    fun kindOf(prize: PrizeArt): PrizeKind = when (prize.assetType.trim().lowercase(Locale.ROOT)) {
        "frame" -> PrizeKind.AVATAR_FRAME
        "name_style" -> PrizeKind.TEXT
        "id_style" -> PrizeKind.ID
        "special_id" -> PrizeKind.SPECIAL_ID
        "diamonds" -> PrizeKind.CURRENCY
        else -> when {
            !prize.animation.isNullOrBlank() -> PrizeKind.ANIMATION
            !prize.previewImage.isNullOrBlank() -> PrizeKind.VEHICLE_DECOR
            else -> PrizeKind.DRESS_UP
        }
    }

    /** The picture of an avatar frame: its preview image, else its animation. */
    @JvmStatic
    fun resolveUrl(prize: PrizeArt): String? =
        prize.previewImage?.takeIf { it.isNotBlank() } ?: prize.animation?.takeIf { it.isNotBlank() }

    /**
     * A sample code of the special id's length for the preview (the exact length, else the longest
     * allowed, else three), in sevens as SpecialIdArtView's own sample "777".
     */
    @JvmStatic
    fun generateCode(length: Int, maxLength: Int, charset: String): String {
        val n = when {
            length > 0 -> length
            maxLength > 0 -> maxLength
            else -> 3
        }
        return "7".repeat(n)
    }
}
