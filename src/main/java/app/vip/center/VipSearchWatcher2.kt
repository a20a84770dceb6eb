package app.vip.center

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ProgressBar
import app.agency.AgencyRepository
import app.ui.util.FragmentDialogs
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * VipSearchWatcher's mode 0 of another version: the VIP gift sheet's search
 * box. Its only builder, VipCenterClickListener (kept out for good), reads a VIP center that stands
 * nowhere, and `AgencyRepository.progressBar` and `app.ui.util.FragmentDialogs.updateEmptyState`
 * stand in no file. Kept out of the build, under its own name so the two never meet.
 */
class VipSearchWatcher2(
    val holder: Any,
    val secondary: Any,
    val tertiary: Any,
    val mode: Int,
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val h = holder
        when (mode) {
            0 -> {
                val b = h as AgencyRepository
                // While loading, the empty state is left alone.
                if ((b.progressBar as ProgressBar).visibility != View.VISIBLE) {
                    FragmentDialogs.updateEmptyState(secondary as ObjectRef<Any?>, b, tertiary as FramesAdapter)
                }
            }
        }
    }
}
