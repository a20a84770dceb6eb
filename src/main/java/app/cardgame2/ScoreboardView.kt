/*
 * Draws a scoreboard sheet with a strip of tabs and one row per entry of the selected tab, and
 * sets scrimCloses so the scrim closes it. Once layout is set, rebuildTabs must run before drawing
 * and again on every tab change. It measures subtitles to find rows that need more than one line,
 * asks the builder for frames, applies them, then lays out the tab frames. drawContent reads those
 * frames and tabFrames, and handleTap switches tabs from the "tab.N" ids that items exposes.
 */
package app.cardgame2

import android.app.Activity
import android.graphics.Canvas
import android.text.Layout
import android.text.TextDirectionHeuristics
import app.cards2.CardLabel
import app.cards2.CardTextLayout
import app.cards2.TextStyles
import app.cards2.TextStyles2
import app.layout.CardFrame
import app.layout.TableLayoutBuilder

class ScoreboardView(
  activity: Activity,
  private val model: PageContent
) : ScrimOverlayView(activity) {

  private var selectedTab: Int = 0

  /**
   * rebuildTabs returns at once while this is null, leaving frames and tabs as they were.
   */
  var layout: TableLayoutBuilder? = null

  private val titlePaint = CardLabel(TextStyles2.uiExtraBold17Line23, 0xFFFFFFFFL)
  private val tabPaint = CardLabel(TextStyles.tabStyle, 0xFFFFFFFFL)
  private val rowTitlePaint = CardLabel(TextStyles2.uiExtraBold14Line20Alt, 0xFFFFFFFFL)
  private val textStyle = TextStyles2.uiRegular11Point5Line16.copy()
  private val startLayout = CardTextLayout(textStyle, 0x9EFFFFFFL, Layout.Alignment.ALIGN_NORMAL)
  private val endLayout = CardTextLayout(textStyle, 0x9EFFFFFFL, Layout.Alignment.ALIGN_OPPOSITE)
  private val valuePaint = CardLabel(TextStyles2.uiBold12Line17Alt.copy(weight = 800), 0xFFFFFFFFL)

  /**
   * Entry i is the frame for model.items[i]; only rebuildTabs fills it, clearing it first.
   */
  private val tabFrames = mutableListOf<CardFrame>()

  init {
    scrimCloses = true
  }

  override fun drawContent(canvas: Canvas) {
    val sheet = frames["sheet"] ?: return
    painter.drawHeader(canvas, sheet)
    frames["grab"]?.let { painter.fillRoundRect(canvas, it, 0x38FFFFFFL, 2f) }
    frames["header"]?.let { painter.drawRightAlignedText(canvas, titlePaint, model.title, it.right.toFloat(), it.centerY.toFloat(), it.width.toFloat() - 40f) }
    frames["button.close"]?.let { painter.drawCloseButton(canvas, it) }

    // tabPaint is shared by all tabs, so its color is set on every pass: dark on the rose gradient
    // of the selected tab, white otherwise.
    tabFrames.forEachIndexed { index, frame ->
      if (index == selectedTab) {
        painter.drawGradientRoundRect(canvas, frame, TextStyles.gradientDownRose, 15f)
        tabPaint.setColor(0xFF1B1408L)
      } else {
        painter.fillRoundRect(canvas, frame, 0x12FFFFFFL, 15f)
        tabPaint.setColor(0xFFFFFFFFL)
      }
      painter.drawCenteredText(canvas, tabPaint, frame, model.items[index])
    }

    model.getRow(selectedTab).forEachIndexed { index, row ->
      val rowFrame = frames["row.$index"] ?: return@forEachIndexed
      val left = rowFrame.left.toFloat()
      val ruleTop = rowFrame.bottom.toFloat() - 1f
      val rowWidth = rowFrame.width.toFloat()
      // thin separator along the bottom edge of the row
      val paint = painter.fillPaint
      paint.shader = null
      paint.color = 0x14FFFFFFL.toInt()
      canvas.drawRect(left, ruleTop, left + rowWidth, 1f + ruleTop, paint)
      var textRight = rowFrame.right.toFloat()
      row.artKey?.let {
        // The art takes the rightmost 62 units; the 74 taken from textRight adds a 12-unit gap,
        // the same as availableTextWidth.
        model.draw(canvas, it, CardFrame(rowFrame.right - 62.0, rowFrame.top, 62.0, rowFrame.height))
        textRight -= 74f
      }
      row.value?.let { value ->
        valuePaint.setColor(when {
          value > 0 -> 0xFF3DDC97L
          value < 0 -> 0xFFFF6B72L
          else -> 0xB2FFFFFFL
        })
        // The value sits at the row's left edge, limited to a quarter of the row width; 5 shows as
        // "+5", -3 as "-3" and 0 as "0".
        painter.drawTextLine(canvas, valuePaint, if (value > 0) "+$value" else value.toString(), left, rowFrame.centerY.toFloat(), rowWidth / 4)
      }
      val textWidth = availableTextWidth(row, rowWidth)
      // A 53-unit row holds the title line plus one subtitle line; any extra height beyond 53 goes
      // to more subtitle lines.
      val textHeight = rowTitlePaint.style.line + (rowFrame.height.toFloat() - 53f + textStyle.line)
      val textTop = rowFrame.centerY.toFloat() - textHeight / 2f
      painter.drawRightAlignedText(canvas, rowTitlePaint, row.title, textRight, rowTitlePaint.style.line / 2f + textTop, textWidth)
      val text = row.subtitle
      // Subtitles containing right-to-left text use the normal alignment; all others use the
      // opposite one.
      val subtitleLayout = if (TextDirectionHeuristics.ANYRTL_LTR.isRtl(text, 0, text.length)) startLayout else endLayout
      subtitleLayout.measureLines(text, textWidth)
      subtitleLayout.drawLayout(canvas, textRight - textWidth, textTop + rowTitlePaint.style.line, textWidth)
    }
  }

  override val bounds2: CardFrame? get() = frames["sheet"]

  override fun handleTap(id: String): Boolean {
    if (!id.startsWith("tab.")) return false
    val tab = id.removePrefix("tab.").toInt()
    // The rebuild runs only when the tab changes, but any tab id counts as handled.
    if (tab != selectedTab) {
      selectedTab = tab
      rebuildTabs()
    }
    return true
  }

  override val items: List<Pair<String, CardFrame>> get() =
    listOfNotNull(frames["button.close.touch"]?.let { "close" to it }) +
      tabFrames.mapIndexed { index, frame -> "tab.$index" to frame.resizedAroundCenter(frame.width, 44.0) }

  fun rebuildTabs() {
    val b = layout ?: return
    val rows = model.getRow(selectedTab)
    // A one-row layout gives the full row width used to measure subtitles, or 0 if it has no
    // row.0.
    val taller = b.buildSheetLayout(1, emptySet())["row.0"]?.let { taller_row_zero_frame ->
      taller_row_zero_frame.width.toFloat()
    } ?: 0f
    // indices of rows whose subtitle needs more than one line
    val indices = rows.indices.filter { CardTextLayout(textStyle, 0xFFFFFFFFL).measureLines(rows[it].subtitle, availableTextWidth(rows[it], taller)) > 1 }.toSet()
    // At least one row is requested even for an empty tab.
    val grown = b.buildSheetLayout(rows.size.coerceAtLeast(1), indices)
    applyFrames(grown)

    tabFrames.clear()
    val strip = frames["tabs"] ?: return
    // Tabs are placed from the strip's right edge leftward: with right at 300 and a tab 80 wide,
    // it spans 220 to 300 and the next tab ends at 214.
    var x = strip.right
    for (label in model.items) {
      val width = TextStyles.measureWidth(TextStyles.tabStyle, label) + 24f
      tabFrames.add(CardFrame(x - width, strip.top, width.toDouble(), strip.height))
      x -= (width + 6f).toDouble()
    }
  }

  /**
   * Mirrors drawContent: it subtracts 74 for art, and the value's text width plus 12.
   */
  private fun availableTextWidth(row: CardGameRulesRow, rowWidth: Float): Float {
    var width = rowWidth
    if (row.artKey != null) width -= 74f
    row.value?.let { value ->
      width -= TextStyles.measureWidth(valuePaint.style, if (value > 0) "+$value" else value.toString()) + 12f
    }
    return width
  }

}
