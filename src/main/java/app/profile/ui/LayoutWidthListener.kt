/*
 * Hides the badge when the label's text width, plus the badge's width and end margin, exceeds the
 * container's padded width; otherwise it shows the badge.
 */
package app.profile.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class LayoutWidthListener(
    private val container: ViewGroup,
    private val badge: View,
    private val label: TextView
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val availableWidth = (right - left) - container.paddingStart - container.paddingEnd
        // Example: text 180 plus badge 48 plus margin 8 needs 236, so with 300 width and 16
        // padding on each side (268 available) the badge shows.
        val requiredWidth = label.paint.measureText(label.text.toString()) + (badge.layoutParams.width + (badge.layoutParams as ViewGroup.MarginLayoutParams).marginEnd)
        val shouldShow = requiredWidth <= availableWidth
        if ((badge.visibility == View.VISIBLE) != shouldShow) {
            badge.visibility = if (shouldShow) View.VISIBLE else View.GONE
        }
    }
}
