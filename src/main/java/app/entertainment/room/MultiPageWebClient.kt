/*
 * Routes WebView callbacks for several screens through one client, picking the behavior from the
 * integer kind and casting owner to that screen's type: 0 is a GameWebFragment, 1 a
 * BaishunGameSheet, 3 an H5WebViewActivity, and most fallbacks go to the base client or, for link
 * handling, to a RechargeWebViewActivity. For kind 1 the callbacks share the sheet's currentUrl,
 * loadAttempts, loadStartTime, errorJob and pendingUrl. A start records the load and arms a
 * timeout job, each resource request refreshes the start time, and a finish may run a queued
 * JavaScript callback. Error callbacks report only main-frame failures, and navigation rules
 * differ per kind.
 */
package app.entertainment.room

import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.SystemClock
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.h5.ui.H5WebViewActivity
import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity
import java.io.ByteArrayInputStream
import java.util.Locale
import kotlinx.coroutines.launch
import app.web.BaseWebViewClient

/**
 * Owner is untyped and cast inside each branch, so the caller must pair kind with the matching
 * owner class or the cast throws ClassCastException when that callback first fires.
 */
class MultiPageWebClient(
    private val owner: Any,
    onPageStartedCallback: (() -> Unit)?,
    private val kind: Int
) : BaseWebViewClient(onPageStartedCallback) {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        when (kind) {
            1 -> {
                super.onPageStarted(view, url, favicon)
                val sheet = owner as BaishunGameSheet
                sheet.currentUrl = url
                sheet.resetLoadState()
                // The counter goes up before the old timeout job is cancelled and a new one armed,
                // so only the newest load's watchdog stays alive.
                sheet.loadAttempts++
                sheet.errorJob?.cancel()
                // Captured into locals so the coroutine gets this start's attempt number and time
                // even if a later onPageStarted changes the sheet's fields first.
                val currentAttempts = sheet.loadAttempts
                val startTime = SystemClock.elapsedRealtime()
                sheet.loadStartTime = SystemClock.elapsedRealtime()
                // Launched in the view lifecycle scope, so the job is cancelled with the sheet's
                // view as well as by the next page start.
                sheet.errorJob = sheet.viewLifecycleOwner.lifecycleScope.launch {
                    sheet.monitorLoadTimeout(currentAttempts, startTime)
                }
            }
            else -> super.onPageStarted(view, url, favicon)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        when (kind) {
            0 -> {
                super.onPageFinished(view, url)
                val fragment = owner as GameWebFragment
                // Once set, the kind 0 branches of both error callbacks stop showing errors for
                // this page.
                fragment.isLoadFinished = true
                fragment.binding?.errorBox?.isVisible = false
            }
            1 -> {
                super.onPageFinished(view, url)
                val sheet = owner as BaishunGameSheet
                sheet.currentUrl = url
                // A finished load counts as fresh activity, so the timing restarts here too.
                sheet.loadStartTime = SystemClock.elapsedRealtime()
                val pending = sheet.pendingUrl
                // A queued callback runs only if lastUrlKey is non-blank; otherwise pendingUrl
                // stays set and is tried again on the next finish. With pendingUrl "onReady" and
                // lastUrlKey "abc", the script is onReady(abc).
                if (pending != null) {
                    val callbackName = sheet.lastUrlKey
                    if (!callbackName.isNullOrBlank()) {
                        sheet.pendingUrl = null
                        // Posted so the script runs on the view's thread after this callback
                        // returns.
                        view?.post(JsEvaluateRunnable(view, "$pending($callbackName)"))
                    }
                }
            }
            // Kind 3 skips super and only reads the page's theme-color meta tag, which yields an
            // empty string when the tag is absent.
            3 -> {
                val activity = owner as H5WebViewActivity
                if (activity.showNativeHeader && !activity.destroyed) {
                    val js = "(function(){var m=document.querySelector('meta[name=\"theme-color\"]');return m?m.content:'';})();"
                    view?.evaluateJavascript(js, app.h5.bridge.ThemeColorCallback(activity))
                }
            }
            else -> {
                // Kind 2, kind 4 and any other unlisted kind reach this branch; input and textarea
                // fields stay selectable, and an existing viewport tag is overwritten rather than
                // duplicated.
                super.onPageFinished(view, url)
                // Disables text selection, callouts and zooming on the loaded page
                view?.evaluateJavascript("\n            (function() {\n              try {\n                var style = document.createElement('style');\n                style.innerHTML = '*,*::before,*::after{' +\n                  '-webkit-user-select:none !important;' +\n                  'user-select:none !important;' +\n                  '-webkit-touch-callout:none !important;' +\n                  '-webkit-tap-highlight-color:transparent !important;' +\n                '}' +\n                'input,textarea{-webkit-user-select:text !important;user-select:text !important;}' +\n                'html{touch-action:pan-x pan-y !important;}';\n                (document.head || document.documentElement).appendChild(style);\n                var meta = document.querySelector('meta[name=viewport]');\n                var content = 'width=device-width,initial-scale=1,maximum-scale=1,minimum-scale=1,user-scalable=no';\n                if (meta) { meta.setAttribute('content', content); }\n                else {\n                  meta = document.createElement('meta');\n                  meta.setAttribute('name', 'viewport');\n                  meta.setAttribute('content', content);\n                  (document.head || document.documentElement).appendChild(meta);\n                }\n              } catch (_) {}\n            })();\n        ", null)
            }
        }
    }

    /**
     * Failures of subresources such as images are passed to super only; every branch reacts only
     * when the main frame fails.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        val client = owner
        when (kind) {
            0 -> {
                super.onReceivedError(view, request, error)
                if (request?.isForMainFrame == true) {
                    val fragment = client as GameWebFragment
                    if (!fragment.isLoadFinished) {
                        fragment.showLoadError(com.solvifen.app.R.string.business_h5_connection_error)
                    }
                }
            }
            1 -> {
                super.onReceivedError(view, request, error)
                if (request?.isForMainFrame == true) {
                    (client as BaishunGameSheet).showErrorResource(com.solvifen.app.R.string.business_h5_connection_error)
                }
            }
            // Kind 4 shows a dialog built from a title string and a tips string.
            4 -> {
                super.onReceivedError(view, request, error)
                if (request?.isForMainFrame == true) {
                    val activity = client as RechargeWebViewActivity
                    activity.showLoadErrorDialog(activity.getString(com.solvifen.app.R.string.business_recharge_poor_connection), activity.getString(com.solvifen.app.R.string.business_recharge_poor_connection_tips))
                }
            }
            else -> super.onReceivedError(view, request, error)
        }
    }

    /**
     * The older overload carries no request, so kind 1 shows the error with no main-frame check.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        when (kind) {
            1 -> {
                super.onReceivedError(view, errorCode, description, failingUrl)
                (owner as BaishunGameSheet).showErrorResource(com.solvifen.app.R.string.business_h5_connection_error)
            }
            else -> super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        val client = owner
        when (kind) {
            0 -> {
                super.onReceivedHttpError(view, request, errorResponse)
                if (request?.isForMainFrame == true) {
                    val fragment = client as GameWebFragment
                    if (!fragment.isLoadFinished) {
                        // A null response gives status 0, so the message reads "HTTP 0"; a 404
                        // reads "HTTP 404".
                        val statusCode = errorResponse?.statusCode ?: 0
                        fragment.showError(fragment.getString(com.solvifen.app.R.string.business_h5_server_error_code, "HTTP $statusCode"))
                    }
                }
            }
            1 -> {
                super.onReceivedHttpError(view, request, errorResponse)
                if (request?.isForMainFrame == true) {
                    val statusCode = errorResponse?.statusCode ?: 0
                    val sheet = client as BaishunGameSheet
                    val detail = sheet.getString(com.solvifen.app.R.string.business_h5_server_error_code, "HTTP $statusCode")
                    sheet.showError(detail)
                }
            }
            else -> super.onReceivedHttpError(view, request, errorResponse)
        }
    }

    /**
     * Kinds 0 and 1 cancel the handler, so the page never loads over an invalid certificate, and
     * then show an error.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        when (kind) {
            0 -> {
                handler?.cancel()
                (owner as GameWebFragment).showLoadError(com.solvifen.app.R.string.business_h5_ssl_invalid)
            }
            1 -> {
                handler?.cancel()
                (owner as BaishunGameSheet).showErrorResource(com.solvifen.app.R.string.business_h5_ssl_invalid)
            }
            else -> super.onReceivedSslError(view, handler, error)
        }
    }

    /**
     * Returning false lets the WebView load the URL itself; returning true means the client has
     * dealt with it or dropped it.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        when (kind) {
            0 -> {
                val fragment = owner as GameWebFragment
                val uri = request?.url ?: return false
                val scheme = (uri.scheme ?: "").lowercase()
                if (scheme == "http" || scheme == "https") {
                    val host = uri.host
                    // Same-domain web links load in place; other web links open in an outside app
                    // only when the user tapped, and are dropped otherwise.
                    if (fragment.isSameDomain(host)) {
                        return false
                    }
                    if (request.hasGesture()) {
                        runCatching { view?.context?.startActivity(Intent(Intent.ACTION_VIEW, uri)) }
                    }
                    return true
                }
                // Non-web schemes always go to the system, and runCatching swallows the failure
                // when no app can take them.
                runCatching { view?.context?.startActivity(Intent(Intent.ACTION_VIEW, uri)) }
                return true
            }
            1 -> {
                val sheet = owner as BaishunGameSheet
                val uri = request?.url ?: return false
                val scheme = (uri.scheme ?: "").lowercase()
                if (scheme == "http" || scheme == "https") {
                    val uriString = uri.toString()
                    if (sheet.isAllowedUrl(uriString)) {
                        return false
                    }
                    // Main-frame navigations without a gesture, such as redirects, load in the
                    // WebView even when isAllowedUrl rejects them.
                    if (request.isForMainFrame && !request.hasGesture()) {
                        return false
                    }
                    if (request.hasGesture()) {
                        runCatching { view?.context?.startActivity(Intent(Intent.ACTION_VIEW, uri)) }
                    }
                    return true
                }
                runCatching { view?.context?.startActivity(Intent(Intent.ACTION_VIEW, uri)) }
                return true
            }
            3 -> {
                val activity = owner as H5WebViewActivity
                // Kind 3 blocks a request with no URL and any URL that isAllowedUrl rejects.
                val uri = request?.url ?: return true
                return !activity.isAllowedUrl(uri)
            }
            else -> {
                // Every kind other than 0, 1 and 3 lands here, so owner must be a
                // RechargeWebViewActivity.
                val activity = owner as RechargeWebViewActivity
                val uri = request?.url ?: return false
                val scheme = (uri.scheme ?: "").lowercase(Locale.ROOT)
                // Only https payment URLs load in the view; the Stripe flag is rewritten on every
                // such navigation, so a later allowed host sets it back to false.
                if (scheme == "https" && RechargeWebViewActivity.isAllowedPaymentUrl(uri)) {
                    val host = (uri.host ?: "").lowercase(Locale.ROOT)
                    activity.isStripeCheckout = host == "checkout.stripe.com"
                    return false
                }
                // Phone, mail and SMS links go to a system app, and the failure is swallowed when
                // none is installed.
                val isSystemScheme = scheme in setOf("tel", "mailto", "sms")
                if (isSystemScheme) {
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    } catch (e: Exception) {
                        // no app can handle the link
                    }
                } else {
                    val host = (uri.host ?: "").lowercase(Locale.ROOT)
                    // Only https links to this host or its subdomains open outside:
                    // "shop.mainsite.example" matches, but "evilmainsite.example" does not,
                    // because endsWith needs the leading dot. Every other URL is dropped.
                    if (scheme == "https" && (host == "mainsite.example" || host.endsWith(".mainsite.example"))) {
                        try {
                            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } catch (e: Exception) {
                            // no app can handle the link
                        }
                    }
                }
                return true
            }
        }
    }

    /**
     * WebView calls this off the main thread, and only kind 1 replaces responses.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        when (kind) {
            1 -> {
                val sheet = owner as BaishunGameSheet
                return try {
                    val uri = request?.url
                    val uriString = uri?.toString() ?: ""
                    val path = uri?.encodedPath ?: ""
                    // While the sheet is loading, each resource request pushes loadStartTime
                    // forward, so steady traffic keeps refreshing the load's timing.
                    if (sheet.loadState == BaishunGameSheet.LoadState.LOADING) {
                        sheet.loadStartTime = SystemClock.elapsedRealtime()
                    }
                    // The extension test ignores case and uses the encoded path, so query strings
                    // do not affect it.
                    val isImage = path.endsWith(".png", true) ||
                            path.endsWith(".jpg", true) ||
                            path.endsWith(".jpeg", true) ||
                            path.endsWith(".webp", true) ||
                            path.endsWith(".gif", true) ||
                            path.endsWith(".svg", true)
                    val fileName = uri?.lastPathSegment ?: ""
                    val fileNameLower = fileName.lowercase(Locale.ROOT)
                    val uriStringLower = uriString.lowercase(Locale.ROOT)
                    // A request matches when its last path segment equals an icon name, when any
                    // icon name appears case-insensitively in the URL or path, or when it is an
                    // image whose file name contains "bean"; for example, /img/Bean_01.PNG matches
                    // by the last rule.
                    val shouldIntercept = (fileName in sheet.allowedIconNames ||
                            sheet.allowedIconNames.any { icon ->
                                val iconLower = icon.lowercase(Locale.ROOT)
                                uriStringLower.contains(iconLower) ||
                                        path.contains(iconLower, true)
                            } ||
                            (isImage && fileNameLower.contains("bean")))
                    if (!shouldIntercept) {
                        return super.shouldInterceptRequest(view, request)
                    }
                    // Answer CORS preflight requests for intercepted resources
                    if (request?.method.equals("OPTIONS", ignoreCase = true)) {
                        val corsHeaders = mapOf(
                            "Access-Control-Allow-Origin" to "*",
                            "Access-Control-Allow-Methods" to "GET, OPTIONS",
                            "Access-Control-Allow-Headers" to "*",
                            "Cache-Control" to "public, max-age=3600",
                        )
                        return WebResourceResponse(
                            "text/plain",
                            "utf-8",
                            200,
                            "OK",
                            corsHeaders,
                            ByteArrayInputStream(ByteArray(0))
                        )
                    }
                    // When no icon response can be built, the request falls back to normal
                    // loading.
                    val iconResponse = BaishunGameSheet.createIconResponse(sheet)
                    if (iconResponse != null) {
                        return iconResponse
                    }
                    super.shouldInterceptRequest(view, request)
                } catch (e: Exception) {
                    null
                }
            }
            else -> return super.shouldInterceptRequest(view, request)
        }
    }
}
