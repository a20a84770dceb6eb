/*
 * Lifecycle callbacks for a BaseActivity's fragments. When a DialogFragment starts and the host
 * wants the keyboard hidden on outside touch, it replaces the dialog window's callback with a
 * WindowCallbackWrapper around the old one. Every fragment view creation asks the host to run
 * postContentSetup.
 */
package app.core.refresh

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

class FragmentCallbacks(val host: BaseActivity) : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
        if (host.shouldHideKeyboardOnOutsideTouch()) {
            val dialogFragment = f as? DialogFragment ?: return
            val dialog = dialogFragment.dialog ?: return
            val windows = WeakViewSet.weakSet
            val window = dialog.window ?: return
            // Wrap each dialog window's callback only once.
            if (windows.add(window)) {
                // A window with no callback stays in the set unwrapped, so later starts won't
                // retry it.
                val wrapper = window.callback?.let { WindowCallbackWrapper(it, window) }
                if (wrapper != null) {
                    window.callback = wrapper
                }
            }
        }
    }

    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        host.postContentSetup()
    }
}
