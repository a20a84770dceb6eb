/*
 * Keeps the settings web view on HTTPS pages of the allowed host and hands every other link to the
 * system. Each navigation is checked by scheme, then by isSameHttpsHost against the allowed
 * prefix. Returning false lets the WebView load the page, while true means it was sent out through
 * an ACTION_VIEW intent.
 */
package app.settings.ui

import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.web.BaseWebViewClient
import com.solvifen.app.feature.settings.ui.SettingsWebViewActivity

class SettingsWebViewClient(
    private val activity: SettingsWebViewActivity,
    private val allowedPrefix: String?,
    onRendererGone: () -> Unit,
) : BaseWebViewClient(onRendererGone) {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // A request without a URL is left for the WebView to handle.
        val uri = request.url ?: return false
        // The scheme comparison ignores case, and a missing scheme counts as non-HTTPS.
        if (uri.scheme.orEmpty().lowercase() != "https") {
            // Launch failures, such as no app handling the link, are ignored, and the page load is
            // still blocked.
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (exception: Exception) {
            }
            return true
        }

        val nextUrl = uri.toString()
        if (SettingsWebViewActivity.isSameHttpsHost(nextUrl, allowedPrefix)) {
            return false
        }

        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (exception: Exception) {
        }
        return true
    }
}
