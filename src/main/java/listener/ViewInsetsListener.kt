package listener

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps a bar that is drawn under the system bars clear of them: [target] takes the top inset of
 * the status bar and display cutout on top of its own top padding. [kind] names the screen that
 * installs it (18: the moment image viewer's top bar).
 */
class ViewInsetsListener(private val target: View, val kind: Int) : OnApplyWindowInsetsListener {

    private val baseTopPadding = target.paddingTop

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val top = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()).top
        target.setPadding(target.paddingLeft, baseTopPadding + top, target.paddingRight, target.paddingBottom)
        return insets
    }
}
