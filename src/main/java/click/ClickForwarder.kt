package click

import android.view.View

/**
 * A click listener whose work is chosen by [kind], for [target]. Kind 6: the sound effect sheet's root
 * (EffectPickerFragment) takes the taps that hit no chip or effect, so they stay on the sheet and do not
 * reach the dialog behind it, which closes on an outside tap.
 */
class ClickForwarder(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            6 -> Unit
        }
    }
}
