package app.web

import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewClient of the app's web screens. When the page's renderer is gone the WebView is taken
 * out and destroyed, and onRendererGone (the screen's close) runs; without it the default applies.
 */
open class BaseWebViewClient(private val onRendererGone: (() -> Unit)? = null) : WebViewClient() {
    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        val close = onRendererGone ?: return super.onRenderProcessGone(view, detail)
        (view.parent as? ViewGroup)?.removeView(view)
        view.destroy()
        close()
        return true
    }
}
