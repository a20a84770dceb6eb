package app.joincode

import android.text.InputFilter
import android.text.Spanned

/**
 * The one input filter [CodeEntryDialog] shares across its digit boxes: a box takes ASCII digits only, so a typed
 * or pasted letter never reaches the code the dialog submits.
 */
class ViewTint(private val dialog: CodeEntryDialog) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val digits = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (c in '0'..'9') digits.append(c)
        }
        // null keeps the source unchanged; anything else replaces it.
        return if (digits.length == end - start) null else digits
    }
}
