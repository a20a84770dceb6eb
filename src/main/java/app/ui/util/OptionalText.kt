package app.ui.util

import android.view.View
import android.widget.TextView

/** Shows [text] in this view, or hides the view when there is none (null or blank). */
fun TextView.bindOptionalText(text: CharSequence?) {
    val shown = !text.isNullOrBlank()
    visibility = if (shown) View.VISIBLE else View.GONE
    if (shown) this.text = text
}
