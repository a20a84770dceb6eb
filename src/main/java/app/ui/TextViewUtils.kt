package app.ui

import android.util.TypedValue
import android.widget.TextView
import androidx.core.widget.TextViewCompat

/**
 * Fits a one-line text view to its width: the text shrinks from the size the layout gives it down
 * to [minTextSizeSp] (GiftBottomSheet's balance, 12 sp) instead of being cut.
 */
object TextViewUtils {
    fun setup(view: TextView, minTextSizeSp: Int) {
        view.maxLines = 1
        val min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minTextSizeSp.toFloat(), view.resources.displayMetrics).toInt()
        val max = maxOf(view.textSize.toInt(), min)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view, min, max, 1, TypedValue.COMPLEX_UNIT_PX)
    }
}
