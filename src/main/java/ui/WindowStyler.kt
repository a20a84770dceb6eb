package ui

import android.graphics.drawable.ColorDrawable
import android.view.Window

/** A window's own background. */
object WindowStyler {
    /**
     * Gives [window] a plain [color] background (0 is transparent, so a dialog's custom layout
     * shows its own shape; VipCenterActivity's privilege dialog).
     */
    fun applyBackgroundColor(color: Int, window: Window) {
        window.setBackgroundDrawable(ColorDrawable(color))
    }
}
