package app.ui.dialog

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps a screen drawn behind the system bars usable: [topBar] takes the status bar's height
 * above its own top padding, and [bottomBar] the navigation bar's, or the keyboard's while it is
 * open, below its own bottom padding. [kind] names the screen that installs it (16: the moment
 * create and edit forms).
 */
class InsetsPaddingListener(
    private val topBar: View,
    val kind: Int,
    private val bottomBar: View,
) : OnApplyWindowInsetsListener {

    private val topBase = topBar.paddingTop
    private val bottomBase = bottomBar.paddingBottom

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val bottom = maxOf(
            insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom,
        )
        topBar.setPadding(topBar.paddingLeft, topBase + top, topBar.paddingRight, topBar.paddingBottom)
        bottomBar.setPadding(bottomBar.paddingLeft, bottomBar.paddingTop, bottomBar.paddingRight, bottomBase + bottom)
        return insets
    }
}
