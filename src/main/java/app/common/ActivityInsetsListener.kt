package app.common

import android.app.Activity
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.solvifen.app.R

/**
 * Window insets listener of an activity; [kind] picks the view it serves. Kind 10 is a screen's
 * content view: drawn edge to edge, the window no longer shrinks for the keyboard, so the content
 * takes the keyboard's height as bottom padding. Kind 13 is the rewards center's root (status bar on
 * top, navigation bar below), kind 14 the rewards history's top bar (status bar on top); their first
 * paddings are kept in a view tag so applying the insets again adds nothing. Insets are passed on unconsumed.
 */
class ActivityInsetsListener(val activity: Activity, val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            10 -> {
                val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
                // The keyboard inset includes the navigation bar, which the screens pad for themselves.
                val bottom = (ime - bars).coerceAtLeast(0)
                if (view.paddingBottom != bottom) {
                    view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
                }
            }
            13, 14 -> {
                val base = (view.getTag(R.id.insets_base_padding) as? IntArray)
                    ?: intArrayOf(view.paddingTop, view.paddingBottom).also { view.setTag(R.id.insets_base_padding, it) }
                val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val bottom = if (kind == 13) insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom else 0
                view.setPadding(view.paddingLeft, base[0] + top, view.paddingRight, base[1] + bottom)
            }
        }
        return insets
    }
}
