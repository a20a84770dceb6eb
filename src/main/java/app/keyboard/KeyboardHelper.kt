/*
 * Requests the soft keyboard for a view through the input method service reached via the owner's
 * context.
 */
package app.keyboard

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class KeyboardHelper(
        private val owner: KeyboardDeps
) {

    fun showKeyboard(view: View) {
        val imm =
                owner.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                        // A failed cast leaves imm null, so the request below is skipped.
                        as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
