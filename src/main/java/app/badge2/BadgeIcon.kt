/*
 * Builds badge artwork for CachedShadowDrawable in two forms, picked by the variant that the
 * private constructor receives. The no-argument constructor gives the 30x30 core glyph, and the
 * GlowStyle constructor gives the 100x112 shield. Each constructor fixes variant, key, size and
 * shadow layers together, so drawIcon only branches on variant and getShadows returns the stored
 * list. The shield key embeds the glow name, so each GlowStyle gets a distinct key.
 */
package app.badge2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import app.badge2.ArcGradients.circlePath
import app.badge2.PathUtils.loadPath as pathOf
import dordemex.invite.AllPeriodsFilter
import sdk.gameimpl.TaggedHolder

/**
 * Badge artwork: variant 0 is the small "core" glyph, variant 1 the "VS" shield
 * whose glow layers depend on a [GlowStyle].
 */
class BadgeIcon private constructor(
  val variant: Int,
  key: String,
  width: Float,
  height: Float,
  val layers: List<ShadowLayer>,
) : CachedShadowDrawable(key, width, height) {

  constructor() : this(0, "core", 30f, 30f, listOf(ShadowLayer(0f, 0f, 3f, -3695617)))

  /**
   * Glow styles map by ordinal: the first gets no shadow layers and the next two get two layers
   * each; an ordinal above 2 throws NoWhenBranchMatchedException.
   */
  constructor(glow: GlowStyle) : this(
    1,
    "vs:${glow.name}",
    100f,
    112f,
    when (glow.ordinal) {
      0 -> emptyList()
      1 -> listOf(ShadowLayer(0f, 1f, 2f, 1929379840), ShadowLayer(0f, 0f, 3f, 1506318079))
      2 -> listOf(ShadowLayer(0f, 6f, 14f, -1728053248), ShadowLayer(0f, 0f, 12f, -1714907393))
      else -> throw NoWhenBranchMatchedException()
    },
  )

  override fun drawIcon(canvas: Canvas) {
    when (variant) {
      0 -> {
        val painter = TaggedHolder(canvas)
        painter.strokePath(pathOf("M3 6l3 2.2M27 6l-3 2.2M3 24l3-2.2M27 24l-3-2.2"), -637534209, 1.1f, Paint.Cap.ROUND, Paint.Join.ROUND)
        painter.fillPath(circlePath(1f, 15f, 0.9f), -12070)
        painter.fillPath(circlePath(29f, 15f, 0.9f), -3152129)
        painter.fillPath(ArcGradients.secondaryShaderFactory.value as Path, -1)
        painter.fillPath(circlePath(15f, 15f, 3.4f), -725761)
      }
      else -> {
        val painter = TaggedHolder(canvas)
        painter.fillPathWithShader(pathOf("M50 1 97 28v56L50 111 3 84V28z"), 1f, DispatchFunction(0))
        painter.fillPath(pathOf("M50 7 92 31v50L50 105 8 81V31z"), -15463898)
        canvas.save()
        // Until the restore below, every fill and the divider stroke are confined to the inner
        // hexagon. That is why a plain 100x112 rectangle path can be filled and still come out
        // hexagonal.
        canvas.clipPath(pathOf("M50 13 86 34v44L50 99 14 78V34z"))
        val area = RectF(0f, 0f, 100f, 112f)
        val path = Path()
        path.addRect(area, Path.Direction.CW)
        painter.fillPathWithShader(path, 1f, AllPeriodsFilter(21))
        painter.fillPathWithShader(pathOf("M0 0H60L51 42l9 7-21 63H0z"), 1f, AllPeriodsFilter(22))
        painter.fillPathWithShader(path, 1f, AllPeriodsFilter(23))
        // Jagged divider between the two halves of the shield.
        val divider = pathOf("M60 0 51 42l9 7-21 63")
        // The blurred pass of the divider goes first, so the crisp stroke of the same path sits on
        // top of it.
        painter.drawBlurredStroke(divider, 0f, 3f, -1, 2.6f)
        val cap = Paint.Cap.BUTT
        val join = Paint.Join.ROUND
        painter.strokePath(divider, -1, 2.6f, cap, join)
        canvas.restore()
        // This comes after restore, so the overlay on the upper part is not clipped, and it passes
        // 0.55 instead of 1 as its second argument.
        painter.fillPathWithShader(pathOf("M50 13 86 34v20H14V34z"), 0.55f, AllPeriodsFilter(24))
        painter.fillPath(circlePath(50f, 4.5f, 2.4f), -2872)
        painter.fillPath(circlePath(50f, 107.5f, 2.4f), -2872)

        // "VS" text: dark outline first, then a gradient fill on top.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.typeface = TypefaceCache.getTypeface(900, true)
        paint.textSize = 38f
        // Letter spacing is in ems: -0.05263158 × 38 ≈ -2 pixels between glyphs.
        paint.letterSpacing = -0.05263158f
        paint.textAlign = Paint.Align.CENTER
        // The metrics are read once, so the gradient rectangle below runs from ascent to descent
        // around baseline 69 and spans exactly the text height.
        val fontMetrics = paint.fontMetrics
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 5f
        paint.strokeJoin = join
        paint.color = -15070418
        // The outline pass comes first, then the fill at the same spot, so the fill hides the
        // inner half of the 5-wide outline.
        canvas.drawText("VS", 54f, 69f, paint)
        paint.style = Paint.Style.FILL
        paint.shader = GradientFactory.linearGradientAt(
          RectF(0f, fontMetrics.ascent + 69f, 100f, fontMetrics.descent + 69f),
          0f,
          0f,
          0f,
          1f,
          ArcGradients.fireGradient,
        )
        canvas.drawText("VS", 54f, 69f, paint)
      }
    }
  }

  override fun getShadows(): List<ShadowLayer> = layers

  companion object {
    @JvmField
    val CORE_VARIANT = 0
  }
}
