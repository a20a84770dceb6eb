package app.core.refresh

import android.view.View
import p0.P_2
import p0.q_2
import p0.z_2

class FragmentCallbacks(val host: BaseActivity) : AppUtils() {
    /**
     * When the host hides the keyboard on touch, each dialog fragment's window callback is
     * wrapped. The shared set prevents wrapping the same window twice on repeat calls.
     */
    override fun onRequestCancelled(fm: P_2, f: z_2) {
        if (host.shouldHideKeyboardOnTouch()) {
            val dialogFragment = f as? q_2 ?: return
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

    override fun onRequestRendered(fm: P_2, f: z_2, v: View) {
        host.postContentSetup()
    }
}
