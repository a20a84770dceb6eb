package com.solvifen.app.feature.h5.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import app.h5.bridge.H5JsBridge
import app.h5.bridge.H5SessionCoroutine
import com.solvifen.app.core.network.model.H5HandoffTokenResponseDto
import com.squareup.moshi.Moshi
import com.solvifen.app.databinding.ActivityH5WebViewBinding
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.launch
import app.network.ApiClient
import app.network.AuthApi
import app.session2.UserSession2

/**
 * In-app host for the H5 portal.
 *
 * - The native header can be hidden via the `show_native_header` extra.
 * - The WebView is locked down (no file access, no popups) and only loads allowed hosts.
 * - Page JS talks to native code through the `FudoH5Bridge` interface.
 */
class H5WebViewActivity : BaseActivity() {
    lateinit var binding: ActivityH5WebViewBinding

    var showNativeHeader: Boolean = true

    /** Hostname allow-list. */
    val allowedHosts: Set<String> = buildSet { add("h5.nimbuscast.example") }

    /** One-time handoff token; empty at onCreate, filled asynchronously. */
    val handoffToken = AtomicReference<String>("")

    val requestCounter = AtomicInteger(0)

    val tokenPending = AtomicBoolean(false)

    private val statusBarTopDp = AtomicInteger(0)


    var destroyed = false


    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityH5WebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        showNativeHeader = intent.getBooleanExtra("show_native_header", true)
        binding.appBar.visibility = if (showNativeHeader) View.VISIBLE else View.GONE

        // System bar insets go to the app bar while the header shows, else to the WebView.
        if (showNativeHeader) {
            ViewCompat.setOnApplyWindowInsetsListener(binding.appBar) { view, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Bottom padding is left at zero because the WebView below the bar is not inset in
                // this mode.
                view.setPadding(bars.left, bars.top, bars.right, 0)
                insets
            }
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(binding.webView) { _, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                binding.webView.setPadding(bars.left, bars.top, bars.right, bars.bottom)
                statusBarTopDp.set((bars.top / resources.displayMetrics.density).toInt())
                insets
            }
        }

        binding.icon.setOnClickListener { finish() }

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (binding.webView.canGoBack()) binding.webView.goBack() else finish()
                }
            },
        )

        val rawTitle = intent.getStringExtra("title").orEmpty()
        binding.textTitle.text = rawTitle
        var startUrl = intent.getStringExtra("url")?.trim().orEmpty()
        if (startUrl.isEmpty()) {
            // No full URL given: build one from the relative path on the H5 host.
            val path = intent.getStringExtra("path")?.trim().orEmpty().ifEmpty { "/" }
            startUrl = "https://h5.nimbuscast.example".trimEnd('/') + "/" + path.trimStart('/')
        }

        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            // Disable file and content access
            allowFileAccess = false
            allowContentAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            javaScriptCanOpenWindowsAutomatically = false
            setSupportMultipleWindows(false)
        }

        // The bridge shares the token reference, pending flag and status bar height by reference,
        // so a token set later by mintHandoffToken is visible to page calls without re-registering.
        binding.webView.addJavascriptInterface(
            H5JsBridge(activity = this, h5HandoffToken = handoffToken, h5SessionResolved = tokenPending, statusBarTopDp = statusBarTopDp),
            "FudoH5Bridge",
        )

        binding.webView.webChromeClient = object : WebChromeClient() {
            // File chooser and JS dialogs are declined.
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: WebChromeClient.FileChooserParams,
            ): Boolean {
                // Passing an empty array completes the chooser request; returning true without
                // invoking the callback would leave the page's file input waiting.
                filePathCallback.onReceiveValue(arrayOf())
                return true
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                // Alerts are confirmed at once, confirms and prompts cancelled, so page JS never
                // blocks on a dialog the user cannot see.
                result?.confirm()
                return true
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?,
            ): Boolean {
                result?.cancel()
                return true
            }

            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?,
            ): Boolean {
                result?.cancel()
                return true
            }
        }

        // startActivity throws when no app handles the URI; runCatching swallows that so a stray
        // link cannot crash the page.
        val openExternally: (Uri) -> Unit = { target ->
            runCatching { startActivity(Intent(Intent.ACTION_VIEW, target)) }
        }

        binding.webView.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load allowed https hosts itself. Any other URL is
            // blocked in the WebView; only main-frame requests are handed to an external app, so
            // subframe loads to other hosts are dropped silently.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // A request without a URL is left to the WebView's default handling.
                val target = request.url ?: return false
                if (isAllowedUrl(target)) return false
                if (request.isForMainFrame) {
                    openExternally(target)
                }
                return true
            }
        }

        // The start URL passes the same scheme and host check as navigations; a non-https or
        // foreign start URL closes the activity without loading anything.
        if (!isAllowedUrl(Uri.parse(startUrl))) {
            finish()
        } else {
            binding.webView.loadUrl(startUrl)
        }

        // Mint the handoff token asynchronously; the session counts as resolved once the mint
        // has ended, with or without a token.
        lifecycleScope.launch {
            // Runs after loadUrl, so page script may call the bridge while the token is still
            // empty.
            H5SessionCoroutine(this@H5WebViewActivity)
        }
    }

    override fun onDestroy() {
        // The destroyed flag and binding check keep teardown to one run, and stop onPause or
        // onResume from touching a WebView already detached from its clients.
        if (::binding.isInitialized && !destroyed) {
            destroyed = true
            runCatching {
                binding.webView.stopLoading()
                binding.webView.onPause()
                // Replacing both clients with plain instances and removing the bridge stops late
                // callbacks from reaching this activity after destruction.
                binding.webView.webChromeClient = WebChromeClient()
                binding.webView.webViewClient = object : WebViewClient() {}
                binding.webView.removeJavascriptInterface("FudoH5Bridge")
                binding.webView.destroy()
            }
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (::binding.isInitialized && !destroyed) {
            runCatching {
                binding.webView.onPause()
                // pauseTimers is process-wide for all WebViews, so it must be paired with
                // resumeTimers in onResume.
                binding.webView.pauseTimers()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (::binding.isInitialized && !destroyed) {
            runCatching {
                binding.webView.onResume()
                binding.webView.resumeTimers()
            }
        }
    }

    fun isAllowedUrl(uri: Uri): Boolean {
        // Scheme and host are lowercased with Locale.US so a device locale with unusual case rules
        // cannot change the match. A URI with no scheme or host, such as a relative or opaque one,
        // is rejected.
        val scheme = uri.scheme?.lowercase(Locale.US) ?: return false
        val host = uri.host?.lowercase(Locale.US) ?: return false
        return scheme == "https" && host in allowedHosts
    }


    companion object {
        val APP_TITLES = setOf("NimbusCast H5", "Nimbus H5", "NimbusCast")

        /**
         * Requests a one-time handoff token for the signed-in user and stores it for the JS bridge.
         * Does nothing without a session token.
         */
        suspend fun mintHandoffToken(activity: H5WebViewActivity) {
            // A missing session token is treated as blank, so the method returns early without any
            // request.
            val jwt = UserSession2.getToken(activity) ?: ""
            if (jwt.isBlank()) return
            try {
                val moshi: Moshi = ApiClient.moshi
                val api = ApiClient.createRetrofit(activity.applicationContext, jwt).create(AuthApi::class.java)
                val body: H5HandoffTokenResponseDto = api.requestH5Handoff()
                // Only a successful response replaces the token; on failure it keeps its previous
                // value, which is empty unless an earlier mint succeeded.
                activity.handoffToken.set(body.token)
            } catch (e: Exception) {
                // Log only the class name, never the error detail
                Log.w("H5WebViewActivity", "h5-handoff mint failed: ${e.javaClass.simpleName}")
            }
        }
    }
}
