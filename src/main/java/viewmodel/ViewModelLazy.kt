/*
 * Inflates the settings web page layout and holds its app bar, close button, title and WebView,
 * each found once by id, for the screen that shows the page; the companion's inflate is the way to
 * build it.
 */
package viewmodel

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/**
 * View binding of the settings web page (activity_settings_web_view).
 */
class ViewModelLazy(
    val root: LinearLayout,
    val appBar: View,
    val closeButton: ImageView,
    val titleView: TextView,
    val webView: WebView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ViewModelLazy {
            // Inflated without a parent; the caller attaches the root itself.
            val root = inflater.inflate(R.layout.activity_settings_web_view, null, false) as LinearLayout
            return ViewModelLazy(
                root,
                root.findViewById(R.id.settings_web_app_bar),
                root.findViewById(R.id.settings_web_close),
                root.findViewById(R.id.settings_web_title),
                root.findViewById(R.id.settings_web_view),
            )
        }
    }
}
