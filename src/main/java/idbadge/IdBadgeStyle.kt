package idbadge

import app.effects.ParticlePreset
import com.solvifen.app.core.network.model.NameStyleDto

/**
 * A user's id style, parsed from IdStyleDto: background gradient [colors] at [angle] degrees,
 * border, text colour, background image, corner radius (dp, 999 = pill), the animation with its
 * period [speedMs] and [effectColor], the name style of the text and the particle decor.
 */
data class IdBadgeStyle(
    val colors: List<Int>,
    val angle: Int,
    val borderColors: List<Int>,
    val borderWidth: Float,
    val textColor: Int?,
    val imageUrl: String?,
    val cornerRadius: Int,
    val animation: IdBadgeAnimation,
    val speedMs: Int,
    val effectColor: Int?,
    val textStyle: NameStyleDto?,
    val particle: ParticlePreset?,
) {
    fun hasBorder(): Boolean = borderColors.isNotEmpty() && borderWidth > 0f
}
