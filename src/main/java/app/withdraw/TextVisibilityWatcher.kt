/*
 * Clears a highlight in the host dialog once each text edit finishes, passing false to
 * host.setHighlighted; kind picks the frame, and host.binding must be non-null by then or
 * checkNotNull throws.
 */
package app.withdraw

import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout

class TextVisibilityWatcher(
    val host: WithdrawAccountDialog,
    val kind: Int
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            // A kind of 0 targets highlightFrame; every other value, for example 1 or -1, falls to
            // fallbackFrame.
            0 -> host.setHighlighted(checkNotNull(host.binding).highlightFrame as FrameLayout, false)
            else -> host.setHighlighted(checkNotNull(host.binding).fallbackFrame as FrameLayout, false)
        }
    }
}
