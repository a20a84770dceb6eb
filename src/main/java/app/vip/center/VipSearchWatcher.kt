/*
 * Routes a search field's text changes by mode: mode 1 serves the friend picker, any mode other
 * than 0 and 1 filters a country picker, and mode 0 does nothing. holder, secondary and tertiary
 * are untyped and cast per mode, so the constructor arguments must match the mode.
 */
package app.vip.center

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import app.chat2.CountryPickerDialogFragment
import app.friendpicker.FriendPickerDialog
import app.friendpicker.PrivacySetting
import app.friendpicker.UserIdParser
import app.pickerstate.PickerState
import app.ui.binding.PickerLayoutBinding
import java.util.Locale

class VipSearchWatcher(
    val holder: Any,
    val secondary: Any,
    val tertiary: Any,
    val mode: Int,
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * In mode 1, with the picker in ANYONE mode and at least two characters inserted in one
     * change, text that parses to a user id other than the raw text is replaced by that id.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> Unit
            1 -> {
                val param = holder as FriendPickerDialog
                // ignore our own programmatic updates
                if (!param.isSettingText &&
                    (secondary as PickerState).mode == PrivacySetting.ANYONE &&
                    count >= 2
                ) {
                    val p = UserIdParser.parseUserId(s)
                    // Replacing only when the parsed form differs keeps the rewrite from
                    // triggering itself again.
                    if (p != null && s.toString() != p) {
                        UserIdParser.parseUserId(s)?.also {
                            val input = (tertiary as PickerLayoutBinding).editText as EditText
                            // Posted to run after this change completes, since a TextWatcher must
                            // not edit the text from onTextChanged.
                            input.post { param.setQuery(it, false) }
                        }
                    }
                }
            }
            else -> Unit
        }
    }

    override fun afterTextChanged(s: Editable?) {
        val h = holder
        when (mode) {
            // 0 (the VIP gift sheet's friend search) stands in VipSearchWatcher2.
            0 -> Unit
            1 -> {
                val b = h as FriendPickerDialog
                // Skipped while the dialog sets the text itself, as in onTextChanged.
                if (!b.isSettingText) {
                    b.searchQuery = s?.toString().orEmpty()
                    // ANYONE mode runs a search; otherwise the UI is only refreshed.
                    if (b.pickerState?.mode as PrivacySetting? == PrivacySetting.ANYONE) b.runSearch(false) else b.refreshUi()
                    b.updatePasteVisibility()
                }
            }
            else -> {
                (h as CountryPickerDialogFragment).filterCountries(secondary as Locale, tertiary as TextView, s?.toString().orEmpty())
            }
        }
    }
}
