package app.ui.back

import android.view.View
import androidx.activity.OnBackPressedCallback

/**
 * Back on a stepped bottom sheet: presses the sheet's back button while it shows (one step back),
 * else its close button (a sheet without steps passes no back button). [kind] 0 is the only kind the
 * sheets use: the close/back button pair.
 */
class SheetBackCallback(
    val kind: Int,
    private val closeButton: View,
    private val backButton: View?,
) : OnBackPressedCallback(true) {

    constructor(closeButton: View, backButton: View) : this(0, closeButton, backButton)

    override fun handleOnBackPressed() {
        if (backButton != null && backButton.visibility == View.VISIBLE && backButton.isEnabled) {
            backButton.performClick()
        } else {
            closeButton.performClick()
        }
    }
}
