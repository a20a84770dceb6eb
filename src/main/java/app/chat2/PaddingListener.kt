package app.chat2

import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.facebook.CallbackManager
import kotlin.math.max

/**
 * Each instance plays one role, chosen by mode. Every interface method switches on that value, so
 * a mode only makes sense for the method that handles it.
 */
class PaddingListener(@JvmField val mode: Int) : OnApplyWindowInsetsListener, ActivityResultCallback<CallbackManager.ActivityResultParameters> {
    override fun onActivityResult(result: CallbackManager.ActivityResultParameters) {
        // Mode 12: the Facebook login contract's callback (AccountSecurityActivity); the result is only type-checked.
    }

    /**
     * Returns the insets unconsumed, so child views still receive them. Padding is set rather than
     * added, so repeated dispatches do not accumulate.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat) = insets.also {
        when (mode) {
            11 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            2 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            3 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            6 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            // Bottom padding becomes the larger of the keyboard and system-bar insets, so the
            // keyboard never stacks on top of the navigation bar. For example, keyboard 800 and
            // bar 48 give 800; with the keyboard hidden (0) it gives 48.
            18 -> {
                with(insets.getInsets(WindowInsetsCompat.Type.ime())) {
                    val imeBottom = bottom
                    with(
                        insets.getInsets(
                            WindowInsetsCompat.Type.systemBars()
                        )
                    ) {
                        max(imeBottom, bottom)
                    }
                }.let { viewBottom ->
                    view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, viewBottom)
                }
            }
            17 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).top.let { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars, view.paddingRight, view.paddingBottom)
                }
            }
            15 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).top.let { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars, view.paddingRight, view.paddingBottom)
                }
            }
            16 -> {
                with(insets.getInsets(WindowInsetsCompat.Type.ime())) {
                    val imeBottom = bottom
                    with(
                        insets.getInsets(
                            WindowInsetsCompat.Type.systemBars()
                        )
                    ) {
                        max(imeBottom, bottom)
                    }
                }.let { viewBottom ->
                    view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, viewBottom)
                }
            }
            19 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            // Left and right padding are forced to 0, which drops any horizontal padding set in
            // the layout. Top and bottom take the system-bar insets.
            0 -> {
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).also { systemBars ->
                    view.setPadding(0, systemBars.top, 0, systemBars.bottom)
                }
            }
            20 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            21 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            13 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            14 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            22 -> {
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
            else -> {
                // Top padding is replaced by the status-bar inset, which overwrites any top
                // padding from the layout. Most listed modes do exactly this.
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).also { systemBars ->
                    view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
                }
            }
        }
    }
}
