package app.bridge

import android.view.View
import panels.InsetsAwareLayout
import viewcompat.InsetsListener
import viewcompat.WindowInsetsState

/**
 * The window-insets role of [ViewDelegateHolder] that another version built: a layout that takes the left, right and
 * bottom insets (`panels.InsetsAwareLayout`, `viewcompat.WindowInsetsState`, which stand nowhere). No file constructs
 * it. Kept out of the build, under its own name so the two never meet.
 */
class ViewDelegateHolder2(val delegate: Any?, val kind: Int) : InsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsState): WindowInsetsState {
        when (kind) {
            else -> {
                // Every kind other than 12 passes left, right and bottom insets to the layout; the
                // top inset is not used there.
                val left = insets.systemInsetLeft()
                val layout = delegate as InsetsAwareLayout
                layout.insetLeft = left
                layout.insetRight = insets.systemInsetRight()
                layout.insetBottom = insets.systemInsetBottom()
                layout.applyInsets()
                return insets
            }
        }
    }
}
