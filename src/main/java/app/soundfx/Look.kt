package app.soundfx

import androidx.annotation.DrawableRes

/** What a sound renders as: label, art, and the category it belongs to. */
data class Look(
    val labelRes: Int?,
    @param:DrawableRes val iconRes: Int,
    val category: SoundCategory?,
)
