/*
 * Handles the delete key in one box of the code entry dialog, so that backspace in an empty box
 * clears and focuses the previous box.
 */
package app.joincode

import android.view.KeyEvent
import android.view.View
import android.widget.EditText

class DigitBoxKeyListener(
    private val dialog: CodeEntryDialog,
    private val digitBox: EditText,
    private val index: Int
) : View.OnKeyListener {

    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // While a submit runs, delete events are consumed so no digit can be erased. Other keys
        // return false and pass through.
        if (dialog.submitting) {
            return keyCode == KeyEvent.KEYCODE_DEL
        } else if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
            val text = digitBox.text?.takeIf { it.isNotEmpty() }
            // An empty box at index 0 has no previous box, so the key falls through to the default
            // handling.
            if (text == null && index > 0) {
                val previous = dialog.digitFields[index - 1]
                previous.setText("")
                previous.requestFocus()
                return true
            }
        }
        return false
    }
}
