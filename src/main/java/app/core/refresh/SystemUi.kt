package app.core.refresh

import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/** Window-level system UI helpers shared by the screens. */
object SystemUi {
    /** Hides the soft keyboard shown for [focused]; with [clearFocus] the view also loses focus. */
    @JvmStatic
    fun hideKeyboard(window: Window, focused: View, clearFocus: Boolean) {
        WindowCompat.getInsetsController(window, focused).hide(WindowInsetsCompat.Type.ime())
        if (clearFocus) focused.clearFocus()
    }

    /** Asks the window to dispatch its insets again, so listeners re-apply the system bars. */
    @JvmStatic
    fun applyTo(decorView: View) {
        ViewCompat.requestApplyInsets(decorView)
    }
}
