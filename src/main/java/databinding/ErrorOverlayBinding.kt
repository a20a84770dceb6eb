/*
 * Wraps the inflated game page view and exposes its web view, close button and error overlay with
 * its message and retry button; bind does no inflation.
 */
package databinding

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.solvifen.app.R

/** Views of res/layout/fragment_game_web.xml (GameWebFragment2: the game page and its error overlay). */
class ErrorOverlayBinding(
    val root: View,
    val webView: WebView,
    val closeButton: View,
    val errorOverlay: View,
    val errorMessage: TextView,
    val retryButton: TextView,
) {
    /**
     * Lookups search view and its descendants only.
     */
    companion object {
        @JvmStatic
        fun bind(view: View): ErrorOverlayBinding =
            ErrorOverlayBinding(
                view,
                view.findViewById(R.id.webView),
                view.findViewById(R.id.closeButton),
                view.findViewById(R.id.errorOverlay),
                view.findViewById(R.id.errorMessage),
                view.findViewById(R.id.retryButton),
            )
    }
}
