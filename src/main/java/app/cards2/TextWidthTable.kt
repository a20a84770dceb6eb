package app.cards2

import java.util.concurrent.ConcurrentHashMap

/**
 * Precomputed widths of standard labels per [CardTextStyle], so those labels need no runtime measuring; any other text is measured at runtime.
 */
object TextWidthTable {

  /** Keyed by style and text together, so a width always belongs to that style's text. */
  private val widthCache = ConcurrentHashMap<Pair<CardTextStyle, String>, Float>()

  /**
   * These widths are fixed numbers and are not checked against the live typeface, so a change to a
   * style's size, weight or tracking leaves them stale.
   */
  init {
    // Standard labels as style, text and width in px.
    loadEntries(listOf(
      Triple(TextStyles2.uiBold11Line15, "آخر أكلة", 35.84f),
      Triple(TextStyles2.uiBold12Line17, "نحن", 20.81f),
      Triple(TextStyles2.uiBold12Line17, "هم", 12.86f),
      Triple(TextStyles2.uiBold12Line17, "نقاطك", 28.84f),
      Triple(TextStyles2.uiExtraBold13Line18, "الطاولة", 36.72f),
      Triple(TextStyles2.uiExtraBold13Line18, "الشراكة", 38.45f),
      Triple(TextStyles2.uiExtraBold10Point5Line17, "أنت", 15.28f),
      Triple(TextStyles2.uiExtraBold10Point5Line17, "آلي", 14.88f),
      Triple(TextStyles2.uiExtraBold10Point5Line17, "غائب", 21.50f),
      Triple(TextStyles2.uiExtraBold10Point5Line17, "جاهز", 22.42f),
      Triple(TextStyles2.uiExtraBold10Point5Line17, "ليس جاهزًا", 46.64f),
      Triple(TextStyles2.uiExtraBold10Point5Line17, "الأول", 20.38f),
      Triple(TextStyles2.uiExtraBold10Point5Line17, "محجوز 2:41", 55.47f),
      Triple(TextStyles2.numExtraBold12Line20, "30", 13.36f),
      Triple(TextStyles2.uiExtraBold13Line18Alt3, "باس", 23.19f),
      Triple(TextStyles2.uiExtraBold11Line15, "يلعب عنه آلي مؤقتًا", 86.72f),
      Triple(TextStyles2.uiExtraBold13Line18Alt2, "اجلس", 31.48f),
      Triple(TextStyles2.uiBlack10Line18, "فوز", 13.86f),
      Triple(TextStyles2.uiBlack10Line18, "خسارة", 26.91f),
      Triple(TextStyles2.uiBlack10Line18, "تعادل", 22.56f),
      Triple(TextStyles2.uiBlack21Line29, "فاز فريقكم", 84.36f),
      Triple(TextStyles2.uiBlack21Line29, "أنت الفائز", 82.50f),
      Triple(TextStyles2.uiBlack21Line29, "تعادل", 47.38f),
      Triple(TextStyles2.uiBlack21Line29, "فاز الفريق المنافس", 151.39f)
    ))
  }

  /** Adds (style, text, width) entries to the table. */
  fun loadEntries(entries: List<Triple<CardTextStyle, String, Number>>) {
    // A later entry for the same style and text replaces the earlier width.
    entries.forEach { (style, text, width) ->
      widthCache[style to text] = width.toFloat()
    }
  }

  /** Width in px of a standard label in [style], or `null` for any other text. */
  fun cachedWidth(style: CardTextStyle, text: String): Float? = widthCache[style to text]

  /** Width in px of [text] rendered in [style]: the cached width for a standard label, else a live measure. */
  fun measureWidth(style: CardTextStyle, text: String): Float {
    // The lookup needs both the same style, compared by equality, and the exact same string; any
    // other spacing or a different diacritic falls through to a live measure.
    val cached = cachedWidth(style, text)
    if (cached != null) return cached
    // A live measure builds a new renderer on each call, and its result is not added to the table.
    return TextStyles.measureWidth(style, text)
  }
}
