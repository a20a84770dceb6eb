package idbadge

import app.effects.ParticlePreset
import com.solvifen.app.core.network.model.NameStyleDto

/** How a user id badge draws: the size steps of its text, copy icon and padding. */
enum class IdBadgeSize(
    val textSizeSp: Float,
    val iconSizeDp: Float,
    val iconMarginDp: Float,
    val paddingHorizontalDp: Float,
    val paddingVerticalDp: Float,
    val glowPaddingDp: Float,
) {
    SMALL(11f, 12f, 2f, 6f, 1f, 2f),
    MEDIUM(13f, 14f, 3f, 8f, 2f, 3f),
    LARGE(16f, 16f, 4f, 10f, 3f, 4f),
}

/** The badge's plain text and icon colour: light on dark screens, dark on light ones. */
enum class IdBadgeTone(val color: Int) {
    LIGHT(0xFFFFFFFF.toInt()),
    DARK(0xFF333333.toInt()),
}

/** The animation of a styled badge's background ("animation" of IdStyleDto). */
enum class IdBadgeAnimation { NONE, BORDER_FLOW, FLOW, GLOW, NEON, SHINE, RAINBOW, RAINBOW_BORDER }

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
