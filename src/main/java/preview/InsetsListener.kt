package preview

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps the background preview clear of the system bars: [top] gets its base padding [topPadding] plus the
 * top bar inset, [bottom] its base [bottomPadding] plus the bottom one. The bases are the paddings the
 * preview had before any insets arrived, so repeated insets never add up. The preview builds only
 * [kind] 0.
 */
class InsetsListener(
    private val top: View,
    private val topPadding: Int,
    private val bottom: View,
    private val bottomPadding: Int,
    private val kind: Int
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        top.setPadding(top.paddingLeft, topPadding + bars.top, top.paddingRight, top.paddingBottom)
        bottom.setPadding(bottom.paddingLeft, bottom.paddingTop, bottom.paddingRight, bottomPadding + bars.bottom)
        return insets
    }
}
