/*
 * Editor action listener that dismisses the soft keyboard. The no-argument constructor handles
 * only Done, clearing focus and hiding the keyboard itself. The picker constructor also accepts Go
 * and Search and passes hiding to CountryPickerFragment.hideKeyboard.
 */
package app.voice.room

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.country.CountryPickerFragment

class KeyboardDoneListener private constructor(
        val action: Int
    ) : TextView.OnEditorActionListener {
        constructor() : this(0)
        /**
         * The picker argument only selects mode 1 and is not stored.
         */
        constructor(picker: CountryPickerFragment) : this(1)
        override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            return when (action) {
            0 -> {
                // Returning false leaves other actions to the default editor handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) return false
                val focusedInput = textView!!
                focusedInput.clearFocus()
                val imm = focusedInput.context.getSystemService(InputMethodManager::class.java)
                imm?.hideSoftInputFromWindow(focusedInput.windowToken, 0)
                true
            }

            else -> {
                if (actionId != EditorInfo.IME_ACTION_DONE &&
                    actionId != EditorInfo.IME_ACTION_GO &&
                    actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false
                }
                CountryPickerFragment.hideKeyboard(textView!!)
                true
            }
        }
    }
}
