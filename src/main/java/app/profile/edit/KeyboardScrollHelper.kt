/*
 * Hides the soft keyboard and scrolls a NestedScrollView so that a given child shows with a margin
 * above it and a gap below it. Both sizes are scaled by screen density. When a focused EditText
 * loses focus, the anchor view receives focus instead.
 */
package app.profile.edit

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.widget.NestedScrollView

class KeyboardScrollHelper(
    private val anchorView: View,
    private val scrollView: NestedScrollView
) {
    internal var isKeyboardShown = false
    private val density = scrollView.resources.displayMetrics.density

    /** Ẩn soft keyboard, clear focus khỏi EditText đang focus */
    fun hideKeyboard() {
        val imm = scrollView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(scrollView.windowToken, 0)
        // Focus is handed to anchorView only when the focused view is an EditText. Other focused
        // views are left as they are.
        scrollView.findFocus()?.let { focused ->
            if (focused is EditText) {
                focused.clearFocus()
                anchorView.requestFocus()
            }
        }
    }

    /**
     * Cuộn ScrollView để [target] nằm trong vùng visible.
     * Tính margin dựa trên mật độ màn hình.
     */
    fun scrollToView(target: View) {
        val rect = Rect()
        target.getDrawingRect(rect)
        // The rect is now in the scroll view's content coordinates, so it can be compared with
        // scrollY.
        scrollView.offsetDescendantRectToMyCoords(target, rect)

        // ~40dp phía trên
        val topMargin = (40 * density).toInt()
        // ~16dp padding dưới cùng
        val bottomPadding = (16 * density).toInt()

        val scrollY = scrollView.scrollY
        val visibleTop = scrollY
        val visibleBottom = scrollY + scrollView.height - scrollView.paddingBottom

        val viewHeight = rect.height()
        val totalHeight = topMargin + viewHeight + bottomPadding

        // If the target plus its margins is taller than the window, its top is aligned topMargin
        // below the visible top. Otherwise the view scrolls up if the top margin is hidden,
        // scrolls down if the bottom gap is hidden, and stays put if neither is hidden. Example at
        // density 2 (margins 80 and 32), window 100..1100, target 1200..1300: 212 fits, needBelow
        // 1120 is not above 100, and needBottom 1332 gives a deltaY of 232.
        val deltaY = if (totalHeight > (visibleBottom - visibleTop)) {
            rect.top - topMargin - visibleTop
        } else {
            val needBelow = rect.top - topMargin
            if (needBelow < visibleTop) {
                needBelow - visibleTop
            } else {
                val needBottom = rect.bottom + bottomPadding
                if (needBottom > visibleBottom) {
                    needBottom - visibleBottom
                } else {
                    0
                }
            }
        }

        if (deltaY != 0) {
            scrollView.smoothScrollBy(0, deltaY)
        }
    }
}
