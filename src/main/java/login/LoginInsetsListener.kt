/*
 * Pushes two header views below the status bar whenever window insets arrive. Each new margin is
 * its stored base margin plus topInset plus the status bar height, e.g. 16 + 8 + 24 = 48 px, so
 * repeated inset passes never stack. The insets are returned unconsumed for other listeners.
 */
package login

import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import com.solvifen.app.feature.auth.LoginActivity

class LoginInsetsListener(val topInset: Int, val logoParams: ViewGroup.MarginLayoutParams?, val logoMarginTop: Int, val activity: LoginActivity, val badgeParams: ViewGroup.MarginLayoutParams?, val badgeMarginTop: Int) : androidx.core.view.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val resolvedInset = topInset + insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        logoParams?.let { lp ->
            lp.topMargin = logoMarginTop + resolvedInset
            activity.binding.topActions.layoutParams = lp
        }
        badgeParams?.let { lp ->
            lp.topMargin = badgeMarginTop + resolvedInset
            activity.binding.ivLogo.layoutParams = lp
        }
        return insets
    }
}
