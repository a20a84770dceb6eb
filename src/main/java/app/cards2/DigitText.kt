package app.cards2

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint

/**
 * A non-negative number drawn centered in a box by rewriting only a reusable char buffer and
 * measuring it again only when the value changes.
 */
class DigitText(style: CardTextStyle, color: Long) {

  @JvmField val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    textSize = style.size
    typeface = TextStyles.typefaceFor(style.weight)
    this.color = color.toInt()
    if (style.family == "num") fontFeatureSettings = "tnum"
    if (style.tracking != 0f) letterSpacing = style.tracking
  }
  @JvmField val chars = CharArray(12)
  private val metrics = paint.fontMetrics
  @JvmField var length = 0
  var measuredWidth = 0f
  private var styleKey = -1
  private var colorKey = 0L

  fun setValue(value: Int) {
    // Only a change of value rebuilds and remeasures; the value is kept in colorKey with style 0.
    if (!keyChanged(0, value.toLong())) return
    // Negative values are drawn as 0, while the stored key keeps the raw value.
    appendDigits(if (value < 0) 0 else value)
    measuredWidth = paint.measureText(chars, 0, length)
  }

  // Returns false when the key is unchanged; otherwise stores it and clears the buffer.
  fun keyChanged(style: Int, argb: Long): Boolean {
    if (styleKey == style && colorKey == argb) return false
    styleKey = style; colorKey = argb; length = 0
    return true
  }

  fun appendDigits(value: Int) {
    // Recurses to the most significant digit first, so digits land left to right; Int.MAX_VALUE
    // needs 10 of the 12 slots.
    if (value >= 10) appendDigits(value / 10)
    chars[length++] = ('0' + value % 10)
  }

  fun drawDigits(canvas: Canvas, left: Float, top: Float, boxW: Float, boxH: Float) {
    // Nothing is drawn until setValue has run once.
    if (length == 0) return
    val textHeight = metrics.descent - metrics.ascent
    // Centers the font's ascent-to-descent height in the box; subtracting ascent, which is
    // negative, turns the top of that span into a baseline.
    canvas.drawText(chars, 0, length, left + (boxW - measuredWidth) / 2, top + (boxH - textHeight) / 2 - metrics.ascent, paint)
  }
}
