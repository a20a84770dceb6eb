package app.core.refresh

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

class FragmentCallbacks(val host: BaseActivity) : AppUtils() {
    /**
     * When the host hides the keyboard on touch, each dialog fragment's window callback is
     * wrapped. The shared set prevents wrapping the same window twice on repeat calls.
     */
    override fun onRequestCancelled(fm: FragmentManager, f: Fragment) {
        if (host.shouldHideKeyboardOnTouch()) {
            val dialogFragment = f as? DialogFragment ?: return
            val dialog = dialogFragment.B0 ?: return
            val windows = ActionClickListener.windows
            val window = dialog.window ?: return
            // Wrap each dialog window's callback only once.
            if (windows.add(window)) {
                val wrapper = window.callback?.let { AgencyRankState(it, window) }
                if (wrapper != null) {
                    window.callback = wrapper
                }
            }
        }
    }

    override fun onRequestRendered(fm: FragmentManager, f: Fragment, v: View) {
        host.postContentSetup()
    }
}
