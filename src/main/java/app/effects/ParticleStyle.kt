/*
 * Holds the visual settings of one particle; the first seven are required and the rest have
 * defaults, such as iconScale 0.5 and pressedScale 0.25.
 */
package app.effects

class ParticleStyle(
    @JvmField val size: Int,
    val radius: Float,
    val shape: ParticleShape,
    val motion: MotionType,
    val elevation: Float,
    val padding: Float,
    val color: Int,
    val iconScale: Float = 0.5f,
    val cornerRadius: Float = 0f,
    val pressedScale: Float = 0.25f,
    val hoverScale: Float = 0f,
    val shadowDepth: Float = 0f,
    val animated: Boolean = false,
    val tints: IntArray? = null,
    val overlays: List<Nothing>? = null
)
