/*
 * Inflates the web page screen's layout and holds its app bar, icon, title and WebView for the
 * activity.
 */
package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/** Views of res/layout/activity_h5_web_view.xml (H5WebViewActivity: the native header and the page). */
class ActivityH5WebViewBinding(
    val root: LinearLayout,
    val appBar: View,
    val icon: ImageView,
    val textTitle: TextView,
    val webView: WebView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityH5WebViewBinding {
            // The root must be a LinearLayout. It is left unattached for the caller to set.
            val root = inflater.inflate(R.layout.activity_h5_web_view, null, false) as LinearLayout
            // webView must be a WebView in the XML, or the inferred cast fails.
            return ActivityH5WebViewBinding(
                root,
                root.findViewById(R.id.appBar),
                root.findViewById(R.id.icon),
                root.findViewById(R.id.textTitle),
                root.findViewById(R.id.webView),
            )
        }
    }
}
