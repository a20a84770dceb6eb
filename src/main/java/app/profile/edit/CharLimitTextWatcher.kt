/*
 * Caps an EditText at maxLength and keeps a counter TextView in step on every edit. When
 * countGraphemes is set, it counts grapheme clusters through TextValidator; otherwise it counts
 * plain UTF-16 chars. Edits made while the activity is populating do not enable its save action.
 */
package app.profile.edit

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import app.input.validation.TextValidator
import com.solvifen.app.R
import com.solvifen.app.feature.profile.edit.EditProfileActivity

class CharLimitTextWatcher(
    val activity: EditProfileActivity,
    val countGraphemes: Boolean,
    val maxLength: Int,
    val editText: EditText,
    val counterView: TextView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // isPopulating lets setText calls made while the form is being filled pass without marking
        // the form as changed.
        if (!activity.isPopulating) activity.enableSave()
        val input = s?.toString() ?: ""
        if (countGraphemes) {
            val truncated = TextValidator.truncateGraphemes(input, maxLength)
            if (truncated !== input) {
                // Calling setText here fires onTextChanged again, and that second pass sees text
                // within the limit.
                editText.setText(truncated)
                editText.setSelection(truncated.length)
            }
            val finalText = editText.text?.toString() ?: ""
            val count = TextValidator.countGraphemes(finalText)
            counterView.text = activity.getString(R.string.char_counter, count, maxLength)
            counterView.setTextColor(
                activity.getColor(if (count >= maxLength) R.color.state_error else R.color.text_gray)
            )
        } else {
            // Example: with maxLength 10, a 12-char paste keeps the first 10 chars and puts the
            // caret at 10. The counter then turns to the error color, since 10 >= 10. Re-entry
            // from setText sees length 10, which is not > 10, so it does not truncate again.
            if (input.length > maxLength) {
                val truncated = input.substring(0, maxLength)
                editText.setText(truncated)
                editText.setSelection(maxLength)
            }
            val finalText = editText.text.toString()
            val count = finalText.length
            counterView.text = activity.getString(R.string.char_counter, count, maxLength)
            counterView.setTextColor(
                activity.getColor(if (editText.text.length >= maxLength) R.color.state_error else R.color.text_gray)
            )
        }
    }
    override fun afterTextChanged(s: Editable?) {}
}
