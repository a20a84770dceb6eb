/*
 * Keeps a view's top padding equal to the status-bar inset and records that height on the
 * activity. When the height changes, the view's BottomFadeDrawable background, if it has one, gets
 * a new fade height. The same object also serves as a permission-request result callback.
 */
package app.main.work

import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.solvifen.app.ui.MainActivity

internal class InsetsListener(
    private val activity: MainActivity,
) : OnApplyWindowInsetsListener, ActivityResultCallback<Map<String, Boolean>> {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        v.setPadding(v.paddingLeft, statusInset, v.paddingRight, v.paddingBottom)
        if (activity.statusBarHeight != statusInset) {
            activity.statusBarHeight = statusInset
            // Notify the fade drawable to resize.
            (v.background as? BottomFadeDrawable)?.let { drawable ->
                val height = activity.statusBarHeight + (56 * activity.resources.displayMetrics.density).toInt()
                if (drawable.inset != height) {
                    drawable.inset = height
                    // Clearing the cached shader makes the next draw rebuild the gradient over the
                    // new height, and invalidateSelf asks for that redraw.
                    drawable.cachedGrad = null
                    drawable.invalidateSelf()
                }
            }
        }
        return insets
    }

    override fun onActivityResult(grants: Map<String, Boolean>) {
        // The grants are not read; only the flag that MainStateCheck tests is reset.
        activity.permissionRequested = false
    }
}
