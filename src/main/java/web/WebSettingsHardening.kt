package web

import android.webkit.WebSettings

/**
 * Settings every app WebView keeps on top of its own: no mixed content, no geolocation, no saved
 * form data, Safe Browsing on.
 */
fun WebSettings.hardenWebSettings() {
    mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    setGeolocationEnabled(false)
    @Suppress("DEPRECATION")
    saveFormData = false
    safeBrowsingEnabled = true
}
