package app.billing.purchase

import android.content.Context
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Window work posted for a view, chosen by [kind]. Kind 6 (postThrottledWindowUpdate, while the
 * keyboard shows): hides the keyboard through the window's insets controller, or through the input
 * method service when there is no window; a forced update also clears the view's focus.
 */
class BadgeStyle(
    private val view: View,
    private val window: Window?,
    private val force: Boolean,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            6 -> {
                if (window != null) {
                    WindowCompat.getInsetsController(window, view).hide(WindowInsetsCompat.Type.ime())
                } else {
                    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(view.windowToken, 0)
                }
                if (force) view.clearFocus()
            }
        }
    }
}
