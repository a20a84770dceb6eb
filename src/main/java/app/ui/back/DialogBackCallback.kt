package app.ui.back

import android.view.View
import androidx.activity.OnBackPressedCallback

/**
 * Back inside a stepped sheet: steps back through [back] while it shows, else closes through [close] while that shows;
 * with neither showing (a submit in flight) back is swallowed, so the sheet stays open.
 */
class DialogBackCallback(private val close: View, private val back: View) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        when {
            back.visibility == View.VISIBLE -> back.performClick()
            close.visibility == View.VISIBLE -> close.performClick()
        }
    }
}
