/*
 * Takes a color string reported by the page, then paints the app bar and status bar with it. It
 * picks black or white for the title, icon and status-bar icons so they stay readable.
 */
package app.h5.bridge

import android.content.res.ColorStateList
import android.graphics.Color
import android.webkit.ValueCallback
import androidx.core.view.WindowInsetsControllerCompat
import com.solvifen.app.feature.h5.ui.H5WebViewActivity

class ThemeColorCallback(private val activity: H5WebViewActivity) : ValueCallback<String?> {
    override fun onReceiveValue(value: String?) {
        // Strips whitespace and surrounding double quotes. A value that is empty or can't be
        // parsed changes nothing.
        val themeColor = value?.trim()?.trim('"')?.trim().orEmpty()
        if (themeColor.isEmpty()) return
        val themeColorInt = runCatching { Color.parseColor(themeColor) }.getOrNull() ?: return
        // Weighted brightness is scaled to 0..1. For #336699 this is (15.249+59.874+17.442)/255 ≈
        // 0.36, so the text is white, while white backgrounds score 1.0 and get black text.
        val textColor = if ((
            Color.red(themeColorInt) * 0.299 +
            Color.green(themeColorInt) * 0.587 +
            Color.blue(themeColorInt) * 0.114
        ) / 255 > 0.6) Color.BLACK else Color.WHITE
        with(activity.binding) {
            // The header row is both the app bar and its toolbar.
            appBar.setBackgroundColor(themeColorInt)
            icon.imageTintList = ColorStateList.valueOf(textColor)
            textTitle.setTextColor(textColor)
        }
        activity.window.statusBarColor = themeColorInt
        WindowInsetsControllerCompat(
            activity.window,
            activity.window.decorView
        ).isAppearanceLightStatusBars = textColor == Color.BLACK
    }
}
