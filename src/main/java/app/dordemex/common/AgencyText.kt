package app.dordemex.common

import android.view.View
import android.widget.TextView
import app.agency.DateFormats
import java.text.NumberFormat
import java.util.Locale

/**
 * Text helpers the DordeMex agency screens share (the add-broker renderer calls them).
 */

/** One label/value line of a details card: the value's colour resource (0 keeps the default) and its spacing in dp. */
data class InfoRow(val label: String, val value: String, val valueColor: Int, val spacing: Int)

/** Keeps [text] left to right inside right-to-left text (an LRI … PDI isolate), so codes and numbers read in order. */
fun forceLtr(text: String?): String = "\u2066${text.orEmpty()}\u2069"

/** The percentage as the agency screens show it ("40%"). */
fun formatPercent(percent: Int): String = DateFormats.formatPercent(percent)

/** A step badge's number, with Western digits whatever the device locale. */
fun formatStepNumber(number: Int): String = NumberFormat.getIntegerInstance(Locale.US).format(number.toLong())

/** Shows [text] in [view], or hides the view when there is none. */
fun setTextOrGone(view: TextView, text: CharSequence?) {
    view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    view.text = text
}

/** Shows a value (a code, an amount) in [view], kept left to right. */
fun setValueText(view: TextView, value: String?) {
    view.text = forceLtr(value)
}
