package layouts

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.ui.binding.HeaderBinding

/**
 * An agency line of the host-center transfer screens, as AgencyRowBinder.bind fills it: the row
 * (tinted when the code can be copied), its label, the agency's letter avatar, name, agent code
 * chip and period mode.
 */
class ErrorOverlayBinding(
    @JvmField val container: LinearLayout,
    @JvmField val labelView: TextView,
    @JvmField val avatar: HeaderBinding,
    @JvmField val nameView: TextView,
    @JvmField val codeView: TextView,
    @JvmField val modeView: TextView,
) : ViewBinding {
    override fun getRoot(): View = container
}
