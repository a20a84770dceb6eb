package app.core.refresh

import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Shows or hides the soft keyboard for [view]; with a [window] its insets controller does it
 * (the FUD transfer sheet hides it on every step change and on dismiss).
 */
fun setKeyboardVisible(window: Window?, view: View, visible: Boolean) {
    if (window != null) {
        val controller = WindowCompat.getInsetsController(window, view)
        if (visible) controller.show(WindowInsetsCompat.Type.ime()) else controller.hide(WindowInsetsCompat.Type.ime())
    } else {
        val imm = view.context.getSystemService(android.view.inputmethod.InputMethodManager::class.java) ?: return
        if (visible) imm.showSoftInput(view, 0) else imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
