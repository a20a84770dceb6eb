package keyboard

import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/** The soft keyboard of a window. */
object KeyboardUtils {

    /**
     * Hides [window]'s soft keyboard, which [view] (the field being typed in) holds; with
     * [clearFocus] the field also gives up its focus, so the keyboard does not come back on its own.
     */
    @JvmStatic
    fun hide(window: Window, view: View, clearFocus: Boolean) {
        WindowCompat.getInsetsController(window, view).hide(WindowInsetsCompat.Type.ime())
        if (clearFocus) view.clearFocus()
    }
}
