/*
 * One log table row. GiftsAdapter hides blank subtitles, null mids and null or blank notes, and a
 * null onClick leaves the row unclickable.
 */
package app.logtable

import androidx.annotation.ColorInt

data class LogRow(
    val id: Long,
    val title: CharSequence,
    val subtitle: CharSequence,
    /** Center/meta column text. Null -> column hidden. */
    val mid: String? = null,
    val amount: CharSequence,
    @ColorInt val amountColor: Int? = null,
    val amountNote: CharSequence? = null,
    val midIcon: Int = 0,
    val amountIcon: Int = 0,
    val onClick: (() -> Unit)? = null
)
