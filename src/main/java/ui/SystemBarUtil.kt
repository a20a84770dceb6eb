package ui

import android.os.Build
import android.view.Window

/** Colours of a window's system bars. */
object SystemBarUtil {

    /**
     * Gives the navigation bar of [window] the colour [color] (0 is transparent) and, where the
     * system would lay its own contrast scrim over it (API 29 and up), turns that scrim off, so a
     * sheet drawn behind the bar is not darkened.
     */
    fun applyColor(color: Int, window: Window) {
        window.navigationBarColor = color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
    }
}
