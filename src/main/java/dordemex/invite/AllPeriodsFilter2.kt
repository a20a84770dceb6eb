package dordemex.invite

import android.webkit.WebView
import app.caldelia.LookFrameItem
import app.entertainment.room.WebViewPreloader
import app.helpers.AppHelpers

/**
 * The kinds of [AllPeriodsFilter] that another version built (17, 20): a look frame's unlock
 * target and a web view destroyed after `WebViewPreloader.clearWarmup()`. No file constructs these kinds. Kept out of the
 * build, under its own name so the two never meet.
 */
class AllPeriodsFilter2(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Trimmed so that a blank id counts as empty in the length check of kind 18.
        17 -> (p1 as LookFrameItem).unlockTargetId.trim()
        20 -> {
            val webView = p1 as WebView
            // Warmup is cleared before the view is destroyed.
            WebViewPreloader.clearWarmup()
            AppHelpers.destroyWebView(webView)
        }
        else -> null
    }
}
