/*
 * Moves focus to the next box once a digit box holds one character, and restyles all boxes after
 * every edit.
 */
package app.joincode

import android.text.Editable
import android.text.TextWatcher

class DigitTextWatcher(private val index: Int, private val dialog: CodeEntryDialog) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // The last box keeps focus, and deletions still reach the restyle below.
        if (s?.length == 1 && index < dialog.digitFields.lastIndex) {
            dialog.digitFields[index + 1].requestFocus()
        }
        dialog.updateDigitStyles()
    }
}
