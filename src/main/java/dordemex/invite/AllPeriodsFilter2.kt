package dordemex.invite

import android.graphics.RectF
import android.webkit.WebView
import app.badge2.ArcGradients
import app.badge2.GradientFactory
import app.caldelia.LookFrameItem
import app.entertainment.room.WebViewPreloader
import app.helpers.AppHelpers

/**
 * The kinds of [AllPeriodsFilter] that another version built (17, 20–27 and the default): a look frame's unlock
 * target, a web view destroyed after `WebViewPreloader.clearWarmup()`, and arc gradients over `ArcGradients`' named
 * gradients (MOSS_GRADIENT … TWILIGHT_GRADIENT), which stand nowhere. No file constructs these kinds. Kept out of the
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
        // Coordinates are fractions of the rect; this one runs from bottom-right to top-left,
        // while 24 to 27 run top to bottom.
        21 -> GradientFactory.linearGradientAt(p1 as RectF, 1.0f, 1.0f, 0.0f, 0.0f, ArcGradients.MOSS_GRADIENT)
        22 -> GradientFactory.linearGradientAt(p1 as RectF, 0.0f, 0.0f, 1.0f, 1.0f, ArcGradients.FOREST_GRADIENT)
        // Radial centre sits at half width and sixty percent of the height.
        23 -> GradientFactory.radialGradientAt(p1 as RectF, 0.5f, 0.6f, ArcGradients.NIGHT_GRADIENT)
        24 -> GradientFactory.linearGradientAt(p1 as RectF, 0.0f, 0.0f, 0.0f, 1.0f, ArcGradients.GLOW_GRADIENT)
        25 -> GradientFactory.linearGradientAt(p1 as RectF, 0.0f, 0.0f, 0.0f, 1.0f, ArcGradients.WARM_GRADIENT)
        26 -> GradientFactory.linearGradientAt(p1 as RectF, 0.0f, 0.0f, 0.0f, 1.0f, ArcGradients.AMBER_GRADIENT)
        27 -> GradientFactory.linearGradientAt(p1 as RectF, 0.0f, 0.0f, 0.0f, 1.0f, ArcGradients.TWILIGHT_GRADIENT)
        else -> GradientFactory.linearGradientAt(p1 as RectF, 0.0f, 0.0f, 0.0f, 1.0f, ArcGradients.GLOW_GRADIENT)
    }
}
