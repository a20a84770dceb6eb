package app.badge

import app.popup.AnchoredPopup

/**
 * LayoutChangeHandler's type 2 of another version, under its own name: it records an anchor's
 * screen x and the visible window frame for an AnchoredPopup, which doesn't stand in this program;
 * nothing constructs it. It stays registered and updates on every layout pass. Moved as it was;
 * kept out of the build.
 */
internal class LayoutChangeHandler2(
    private val target: Any,
) : android.view.View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: android.view.View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        when {
            // Records the view's screen x and the visible window frame.
            else -> {
                val fragment = target as AnchoredPopup
                val loc = IntArray(2)
                view.getLocationOnScreen(loc)
                fragment.anchorX = loc[0]
                view.getWindowVisibleDisplayFrame(fragment.visibleFrame)
            }

        }
    }
}
