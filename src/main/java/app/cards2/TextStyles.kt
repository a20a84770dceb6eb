package app.cards2

import android.graphics.Typeface
import android.os.Build
import app.chat2.ColorSpec

/**
 * Shared gradient specs, easing curves, text measuring and typefaces.
 */
object TextStyles {

  fun measureWidth(style: CardTextStyle, text: CharSequence): Float {
    // The 10,000 px width acts as an effectively unbounded line, so the measure is the natural
    // single-line width.
    val renderer = CardLabel(style, 0xFFFFFFFF)
    renderer.setText(text, 10_000f)
    return renderer.textWidth
  }
  val gradientDownPeach = ColorSpec(
    26, "down", floatArrayOf(0f, 1f), longArrayOf(
      0xFFFFFCF3, 0xFFFBF1DC), false
  )
  val gradientDiagBlue = ColorSpec(
    26, "diag", floatArrayOf(0f, .55f, 1f), longArrayOf(
      0xFF17795A, 0xFF0D5240, 0xFF083527), false
  )
  val goldGradient = ColorSpec(
    26, "down", floatArrayOf(0f, 1f), longArrayOf(
      0xFFFFE7A8, 0xFFD49A3C), false
  )
  val brownGradient = ColorSpec(
    26, "down", floatArrayOf(0f, .45f, 1f), longArrayOf(
      0xFF4A3520, 0xFF2A1C10, 0xFF1A1109), false
  )
  val gradientRadialTeal = ColorSpec(
    26, "radial(0.5,0.46,0.7,0.6)", floatArrayOf(0f, .45f, .85f, 1f), longArrayOf(
      0xFF217F5C, 0xFF166447, 0xFF0C4433, 0xFF0A3A2C), false
  )
  val translucentGreenGradient = ColorSpec(
    26, "down", floatArrayOf(0f, 1f), longArrayOf(
      0xEB142821, 0xEB091612), false
  )
  val gradientDownGreen = ColorSpec(
    26, "down", floatArrayOf(0f, .5f, 1f), longArrayOf(
      0xFF18322B, 0xFF10211C, 0xFF0C1915), false
  )
  val gradientDownMint = ColorSpec(
    26, "down", floatArrayOf(0f, .4f, 1f), longArrayOf(
      0xFF17302A, 0xFF0F1F1A, 0xFF0C1915), false
  )
  val gradientDownRose = ColorSpec(
    26, "down", floatArrayOf(0f, 1f), longArrayOf(
      0xFFF7DC9C, 0xFFD6A557), false
  )
  val gradientDownRed = ColorSpec(
    26, "down", floatArrayOf(0f, 1f), longArrayOf(
      0xFFFF7B7F, 0xFFE0414B), false
  )
  val gradientRightRose = ColorSpec(
    26, "right", floatArrayOf(0f, 1f), longArrayOf(
      0xFFF7DC9C, 0xFFD6A557), false
  )
  val gradientDownDeepTeal = ColorSpec(
    26, "down", floatArrayOf(0f, 1f), longArrayOf(
      0xFF183A2F, 0xFF0C1A15), false
  )
  val goldGlowGradient = ColorSpec(
    26, "radial(0.5,0,0.8,0.5)", floatArrayOf(0f, .7f), longArrayOf(
      0x29F7DC9C, 0x00000000), false
  )
  val faintGoldGradient = ColorSpec(
    26, "down", floatArrayOf(0f, 1f), longArrayOf(
      0x33F7DC9C, 0x0AF7DC9C), false
  )
  val gradientDownRoseAlt = ColorSpec(
    26, "down", floatArrayOf(0f, 1f), longArrayOf(
      0xFFF7DC9C, 0xFFD6A557), false
  )
  val gradientDownFade = ColorSpec(
    26, "down", floatArrayOf(0f, .3f, .7f, 1f), longArrayOf(
      0x59040A08, 0x00000000, 0x00000000, 0x80040A08), false
  )

  /**
   * The winner card's text (CardGameWinnerView draws it; the table lays it out from the same
   * styles). The title, the win/lose/tie tags and the us/them labels are the styles whose widths
   * TextWidthTable holds for those texts; the scores and names the table sizes boxes by have a
   * line height equal to their size.
   */
  val uiWinnerKicker = CardTextStyle(11f, 800, "ui", 14f)
  val uiWinnerTitle: CardTextStyle = TextStyles2.uiBlack21Line29
  val tagHbD10Line12: CardTextStyle = TextStyles2.uiBlack10Line18
  val uiWinnerNA12: CardTextStyle = TextStyles2.uiBold12Line17
  val uiWinnerScoreSolo34 = CardTextStyle(34f, 900, "num", 34f)
  val uiWinnerScore26 = CardTextStyle(26f, 900, "num", 26f)
  val uiWinnerName = CardTextStyle(12f, 700, "ui", 12f)
  val uiWinnerLeaderScore = CardTextStyle(20f, 900, "num", 24f)
  val uiWinnerLeaderName = CardTextStyle(15f, 800, "ui", 20f)
  val uiWinnerRank = CardTextStyle(13f, 800, "num", 18f)
  val uiWinnerRowScore = CardTextStyle(15f, 900, "num", 20f)
  val uiWinnerRowName = CardTextStyle(13f, 700, "ui", 18f)

  /**
   * The table bar's status chip label (ButtonOverlay; its small form is 11/15, the width table's
   * uiExtraBold11Line15), and the signed per-seat counts of the mini tiles (MiniStatusOverlay).
   */
  @JvmField val body: CardTextStyle = TextStyles2.uiExtraBold13Line18
  @JvmField val counter: CardTextStyle = TextStyles2.numExtraBold12Point5Line16

  /** The partnership sheet's game rows: name, meta line, code badge (narrower for three-digit codes), target title. */
  val rowName = CardTextStyle(15f, 800, "ui", 20f)
  val rowMeta = CardTextStyle(12f, 400, "ui", 16f)
  val badge = CardTextStyle(18f, 900, "num", 22f)
  val badgeWide = CardTextStyle(14f, 900, "num", 18f)
  val targetLabel: CardTextStyle = TextStyles2.uiExtraBold12Point5Line17Alt2

  /** The scoreboard's tab labels (a 30-high tab strip). */
  val tabStyle = CardTextStyle(13f, 800, "ui", 18f)

  /** Easing curves as four control values each. */
  val easeOutCurve = floatArrayOf(0.22f, 1f, 0.36f, 1f)
  /**
   * The first three curves are read as (x1, y1, x2, y2) cubic-bezier control points.
   */
  val easeInOutCurve = floatArrayOf(0.45f, 0f, 0.55f, 1f)
  val softEaseCurve = floatArrayOf(0.3f, 0.3f, 0.2f, 1f)

  /** Typeface for a CSS weight: the default family at that weight on SDK 28+, and bold from 600 up or the default before that. Cached per weight. */
  private val typefaceCache = HashMap<Int, Typeface>()

  fun typefaceFor(weight: Int): Typeface = typefaceCache.getOrPut(weight) {
    // The weight form of Typeface.create is API 28, and weights outside 1 to 1000 are clamped into
    // that range.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      Typeface.create(Typeface.DEFAULT, weight.coerceIn(1, 1000), false)
    } else if (weight >= 600) {
      Typeface.DEFAULT_BOLD
    } else {
      Typeface.DEFAULT
    }
  }
}
