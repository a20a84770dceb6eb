package app.dordemex.common

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.AvatarRowBinding
import app.ui.binding.TripleTextBinding

/**
 * Row helpers the DordeMex agency screens share (the add-broker renderer calls them).
 */

private fun dp(view: View, value: Int): Int = (value * view.resources.displayMetrics.density).toInt()

/**
 * The footer's buttons: the secondary (label) button shows [secondaryText], or is gone without one;
 * [spacing] dp separate it from the primary (bar) button.
 */
fun bindFooter(footer: AvatarRowBinding, secondaryText: String?, spacing: Int) {
    val secondary = footer.labelView
    secondary.visibility = if (secondaryText != null) View.VISIBLE else View.GONE
    secondary.text = secondaryText
    val params = secondary.layoutParams as LinearLayout.LayoutParams
    params.marginEnd = if (secondaryText != null) dp(secondary, spacing) else 0
    secondary.layoutParams = params
}

/**
 * A revenue line: [label] as the title, [amount] as the value in [valueColor] (a colour resource,
 * 0 keeps the default), and [note] under them, gone when null.
 */
fun renderRevenue(row: TripleTextBinding, label: String, amount: String, note: String?, valueColor: Int) {
    row.title.text = label
    row.value.text = forceLtr(amount)
    if (valueColor != 0) row.value.setTextColor(row.value.context.getColor(valueColor))
    setTextOrGone(row.subtitle, note)
}

/** Fills [container] with one label/value line per row, replacing what it showed. */
fun renderDetails(container: LinearLayout, rows: List<InfoRow>) {
    container.removeAllViews()
    val context = container.context
    rows.forEach { row ->
        val line = LinearLayout(context)
        line.orientation = LinearLayout.HORIZONTAL
        line.gravity = Gravity.CENTER_VERTICAL
        val label = TextView(context)
        label.text = row.label
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        line.addView(label, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val value = TextView(context)
        value.text = row.value
        value.gravity = Gravity.END
        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        if (row.valueColor != 0) value.setTextColor(context.getColor(row.valueColor))
        val valueParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        valueParams.marginStart = dp(container, row.spacing)
        line.addView(value, valueParams)
        container.addView(line)
    }
}
