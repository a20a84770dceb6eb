package ui

import android.view.Window

/** Colours of a window's system bars. */
object SystemBarUtil {

    /** Gives the status bar of [window] the colour [color] (0 is transparent). */
    fun applyColor(color: Int, window: Window) {
        window.statusBarColor = color
    }
}
