package handlers

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.profile.edit.KeyboardScrollHelper
import kotlin.math.max

/**
 * The profile editor's scroll view insets ([kind] 18, its [KeyboardScrollHelper] as [target]): the
 * bottom padding follows the keyboard or the navigation bar, whichever is taller; the helper learns
 * whether the keyboard shows, and when it opens the focused field is scrolled into view.
 */
class ActivityResultHandler(private val target: Any, private val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val helper = target as KeyboardScrollHelper
        val keyboardShown = insets.isVisible(WindowInsetsCompat.Type.ime())
        val bottom = max(
            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom,
            insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
        )
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottom)
        if (keyboardShown && !helper.isKeyboardShown) {
            v.findFocus()?.let { focused -> v.post { helper.scrollToView(focused) } }
        }
        helper.isKeyboardShown = keyboardShown
        return insets
    }
}
