/*
 * Text view that measures the ink bounds of its text against the font metrics and the first layout
 * line. It turns the result into extra top and bottom padding, added on top of the caller's
 * padding, then re-measures. It also exposes how far the ink passes the font ascent and descent.
 * The padding overrides store the caller's values as a base, so the ink padding is added to that
 * base rather than compounded.
 */
package com.solvifen.app.core.ui.text

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class InkFitTextView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
) : AppCompatTextView(context, attrs, android.R.attr.textViewStyle) {

  private val textBounds = Rect()
  private val fm = Paint.FontMetricsInt()

  /**
   * Caller padding without the ink padding; it starts from the padding set during construction.
   */
  private var basePaddingTop = paddingTop
  private var basePaddingBottom = paddingBottom
  private var inkPadTop = 0
  private var inkPadBottom = 0

  /** Pixels the ink extends above the font ascent (0 = no overflow). */
  var inkOverflowTop = 0
    private set

  /** Pixels the ink extends below the font descent (0 = no overflow). */
  var inkOverflowBottom = 0
    private set

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    // Without a layout nothing is recomputed, and the previous ink padding and overflow values
    // stay in place.
    val layout = this.layout ?: return
    val text = this.text

    var padTop = 0
    var padBottom = 0
    var overflowTop = 0
    var overflowBottom = 0

    if (text.isNotEmpty()) {
      val str = text.toString()
      paint.getTextBounds(str, 0, str.length, textBounds)
      // Whitespace-only text gives empty bounds, so the padding and overflow reset to zero, as
      // they do for empty text.
      if (!textBounds.isEmpty) {
        paint.getFontMetricsInt(fm)

        val lineTop = layout.getLineTop(0)
        val lineBottom = layout.getLineBottom(0)
        val lineHeight = lineBottom - lineTop

        val baselineInLine = layout.getLineBaseline(0) - lineTop
        // The font's full ascent-to-descent height is the minimum, so the ink is padded to at
        // least that height.
        val minPadTop = fm.descent - fm.ascent
        val requiredHeight = maxOf(minPadTop, textBounds.height())

        val excess = requiredHeight - textBounds.height()
        // Centres the ink in requiredHeight. With ascent -40, descent 10, ink top -30, bottom 0,
        // and the baseline 38 px into the line: requiredHeight 50, excess 20, padTop = 10 - 8 = 2.
        padTop = (excess / 2) - (baselineInLine + textBounds.top)

        val remaining = requiredHeight - lineHeight
        // With a line height of 50, that example gives remaining 0 and padBottom -2, so either
        // value can be negative.
        padBottom = remaining - padTop

        // Ink rising above the font ascent.
        val aboveBaseline = fm.ascent - textBounds.top
        // Example: ascent -40 and ink top -45 give 5 px of top overflow.
        overflowTop = if (aboveBaseline > 0) aboveBaseline else 0

        // Ink dropping below the font descent.
        val belowBaseline = textBounds.bottom - fm.descent
        overflowBottom = if (belowBaseline > 0) belowBaseline else 0
      }
    }

    inkOverflowTop = overflowTop
    inkOverflowBottom = overflowBottom

    // Re-apply padding and re-measure only when the ink padding changed.
    if (padTop != inkPadTop || padBottom != inkPadBottom) {
      inkPadTop = padTop
      inkPadBottom = padBottom
      // This calls the super method, which bypasses this class's override, so the base padding
      // keeps the caller's values.
      super.setPadding(paddingLeft, basePaddingTop + inkPadTop, paddingRight, basePaddingBottom + inkPadBottom)
      super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
  }

  override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
    // The caller's values become the base, and the current ink padding is added back so it
    // survives until the next measure.
    basePaddingTop = top
    basePaddingBottom = bottom
    super.setPadding(left, top + inkPadTop, right, bottom + inkPadBottom)
  }

  override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
    basePaddingTop = top
    basePaddingBottom = bottom
    super.setPaddingRelative(start, top + inkPadTop, end, bottom + inkPadBottom)
  }
}
