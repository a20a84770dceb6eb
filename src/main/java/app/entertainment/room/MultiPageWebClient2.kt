/*
 * Adapts a WebView client to a game page fragment when built with kind 2, and every other kind
 * passes each callback unchanged to BaseWebViewClient. For kind 2 the owner must be a
 * GameWebPageFragment, and its isLoadFinished flag links the callbacks: onPageFinished sets it and
 * hides the error panel, while main-frame network or HTTP errors show the panel only while the
 * flag is still false. SSL errors are always refused and reported. Navigation stays inside the
 * WebView only for http or https links to hosts the fragment allows.
 */
package app.entertainment.room

import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.core.view.isVisible
import app.web.BaseWebViewClient

/**
 * Kind 2 of [MultiPageWebClient], the web client of another version's game page fragment
 * (`GameWebPageFragment`, with `isLoadFinished`, a `binding` holding `llError`/`tvError`,
 * `showError(res)` and `isAllowedHost`), which stands nowhere; this program's `GameWebFragment2`
 * builds its own client. No file constructs kind 2. Kept out of the build, under its own name so
 * the two never meet.
 */
class MultiPageWebClient2(
    private val owner: Any,
    onPageStartedCallback: (() -> Unit)?,
    private val kind: Int
) : BaseWebViewClient(onPageStartedCallback) {

    /**
     * Once kind 2 sets isLoadFinished here, later main-frame errors in onReceivedError and
     * onReceivedHttpError no longer show the error panel.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        when (kind) {
            2 -> {
                super.onPageFinished(view, url)
                val fragment = owner as GameWebPageFragment
                fragment.isLoadFinished = true
                // The null-checked chain does nothing when the binding is gone, so a page
                // finishing after the view is destroyed does not throw.
                fragment.binding?.llError?.isVisible = false
            }
            else -> super.onPageFinished(view, url)
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        val client = owner
        when (kind) {
            2 -> {
                super.onReceivedError(view, request, error)
                // Only main-frame failures reach the panel; errors from images, scripts or other
                // subresources go to the base class alone.
                if (request?.isForMainFrame == true) {
                    val fragment = client as GameWebPageFragment
                    if (!fragment.isLoadFinished) {
                        fragment.showError(com.solvifen.app.R.string.business_h5_connection_error)
                    }
                }
            }
            else -> super.onReceivedError(view, request, error)
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        val client = owner
        when (kind) {
            2 -> {
                super.onReceivedHttpError(view, request, errorResponse)
                if (request?.isForMainFrame == true) {
                    val fragment = client as GameWebPageFragment
                    if (!fragment.isLoadFinished) {
                        // A null response gives status 0, so the message reads "HTTP 0".
                        val statusCode = errorResponse?.statusCode ?: 0
                        val message = fragment.getString(com.solvifen.app.R.string.business_h5_server_error_code, "HTTP $statusCode")
                        val binding = fragment.binding
                        if (binding != null) {
                            // The error view is shown only while a binding exists, that is, while
                            // the fragment's view is alive.
                            fragment.isLoadFinished = false
                            binding.tvError.text = message
                            fragment.binding!!.llError.isVisible = true
                        }
                    }
                }
            }
            else -> super.onReceivedHttpError(view, request, errorResponse)
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        when (kind) {
            2 -> {
                // Cancelling the handler refuses the certificate, so the page does not load.
                // Unlike the other error paths, this one does not check isLoadFinished, so it
                // reports even after a finished load.
                handler?.cancel()
                (owner as GameWebPageFragment).showError(com.solvifen.app.R.string.business_h5_ssl_invalid)
            }
            else -> super.onReceivedSslError(view, handler, error)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        when (kind) {
            2 -> {
                val fragment = owner as GameWebPageFragment
                val uri = request?.url ?: return false
                // The scheme is compared in lowercase, so "HTTPS" counts as web. A missing scheme
                // becomes "" and takes the external-app path below.
                val scheme = (uri.scheme ?: "").lowercase()
                if (scheme == "http" || scheme == "https") {
                    val host = uri.host
                    // Returning false lets the WebView load an allowed host itself.
                    if (fragment.isAllowedHost(host)) {
                        return false
                    }
                    // Web links to any other host are always blocked. They open in an outside app
                    // only when the user tapped, so redirects without a gesture are dropped.
                    // runCatching absorbs the failure when no app handles the intent.
                    if (request.hasGesture()) {
                        runCatching { view?.context?.startActivity(Intent(Intent.ACTION_VIEW, uri)) }
                    }
                    return true
                }
                // Non-web schemes are handed to the system whether or not there was a gesture.
                // Returning true stops the WebView from trying to load them itself.
                runCatching { view?.context?.startActivity(Intent(Intent.ACTION_VIEW, uri)) }
                return true
            }
            else -> return super.shouldOverrideUrlLoading(view, request)
        }
    }
}
