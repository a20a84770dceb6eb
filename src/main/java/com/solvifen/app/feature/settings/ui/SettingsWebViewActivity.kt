/*
 * Shows a titled WebView for the URL in the intent's url extra, but only when it is HTTPS on the
 * same host as the API base address. Any other non-empty URL shows an error toast and closes the
 * screen. The trusted host is derived once in onCreate and shared with both isSameHttpsHost and
 * the SettingsWebViewClient. Settings are applied before any page loads, and the WebView is paused
 * and resumed with the activity. onDestroy tears it down before the superclass call.
 */
package com.solvifen.app.feature.settings.ui

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import com.solvifen.app.R
import app.core.refresh.BaseActivity
import app.network.ApiClient
import app.settings.ui.SettingsWebViewClient
import viewmodel.ViewModelLazy
import app.web.BaseWebViewClient
import web.hardenWebSettings
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import java.util.Locale

class SettingsWebViewActivity : BaseActivity() {

    private lateinit var binding: ViewModelLazy

    companion object {

        private const val URL_SCHEME_HTTPS = "https"

        /**
         * Trims and parses url, then requires an https scheme (compared in lowercase) and an exact
         * host match. A null or blank url or expectedHost yields false. Only the parsed host is
         * lowercased, so expectedHost must already be lowercase to match, as trustedHost is.
         */
        fun isSameHttpsHost(
            url: String?,
            expectedHost: String?,
        ): Boolean {
        val scheme = url?.trim()?.takeUnless { it.isBlank() }?.let(Uri::parse)
        val host = scheme?.host?.trim()?.lowercase(Locale.ROOT)?.takeUnless { it.isBlank() }
        val expected = expectedHost?.takeUnless { it.isBlank() } ?: return false
        return host != null && scheme?.scheme?.lowercase(Locale.ROOT) == URL_SCHEME_HTTPS && host == expected
    }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ViewModelLazy.inflate(layoutInflater)
        setContentView(binding.root)
        window.statusBarColor = Color.WHITE
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        ViewCompat.setOnApplyWindowInsetsListener(binding.appBar) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
            insets
        }

        binding.closeButton.setOnClickListener { finish() }

        val title = intent.getStringExtra("title").orEmpty()
        val url = intent.getStringExtra("url").orEmpty()
        binding.titleView.text = title

        val webView = binding.webView
        // Ensures ApiClient is initialized
        ApiClient.moshi
        // Strips a trailing /api/v1/ or /api/v1 so only the site root remains. Once the first
        // suffix is removed, the second call finds nothing to strip.
        val baseUrl = ApiClient.BASE_URL
            .removeSuffix("/api/v1/")
            .removeSuffix("/api/v1")
        // The startsWith check also matches https, so only a base with no scheme gets one added.
        val targetUrl = if (baseUrl.startsWith("http")) baseUrl else "https://${baseUrl}"
        // If parsing fails or yields no host, trustedHost is null and isSameHttpsHost rejects
        // every URL.
        val trustedHost = runCatching {
            Uri.parse(targetUrl).host?.trim()?.lowercase(Locale.ROOT)
        }.getOrNull()

        webView.settings.apply {
            javaScriptEnabled = true
            allowFileAccess = false // Block web pages from loading local file system resources
            allowContentAccess = false // Block content:// URI access
            allowFileAccessFromFileURLs = false // Security: file:// -> file:// cross-access
            allowUniversalAccessFromFileURLs = false // Security: file:// script access to all origins
            javaScriptCanOpenWindowsAutomatically = false // Prevent JavaScript auto window.open
            setSupportMultipleWindows(false) // Prevent multi-window support
            hardenWebSettings()
        }


        webView.webViewClient = SettingsWebViewClient(this, trustedHost) { finish() }

        val trimmedUrl = url.trim()
        // An empty url extra loads nothing and leaves the screen open with only its title.
        if (trimmedUrl.isNotEmpty()) {
            if (!isSameHttpsHost(trimmedUrl, trustedHost)) {
                Toast.makeText(this, getString(R.string.error_open_url), Toast.LENGTH_SHORT).show()
                finish()
            } else {
                webView.loadUrl(trimmedUrl)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // pauseTimers acts on every WebView in the process. runCatching swallows any failure here
        // and in onResume.
        runCatching {
            binding.webView.onPause()
            binding.webView.pauseTimers()
        }
    }

    override fun onResume() {
        super.onResume()
        runCatching {
            binding.webView.onResume()
            binding.webView.resumeTimers()
        }
    }

    override fun onDestroy() {
        // Teardown clears the page and stops loading, then swaps in a plain BaseWebViewClient so
        // SettingsWebViewClient and its finish callback are no longer reached. It then detaches
        // the view from its parent and destroys it. runCatching keeps a failure from skipping
        // super.onDestroy.
        runCatching {
            val webView = binding.webView
            webView.loadUrl("about:blank")
            webView.stopLoading()
            webView.webChromeClient = null
            webView.webViewClient = BaseWebViewClient()
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
        super.onDestroy()
    }
}
