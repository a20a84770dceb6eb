package app.entertainment.room

import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Views of res/layout/hnf.xml (BaishunGameSheet): the game's web view, the two top buttons, and
 * the error panel with its message and its button.
 */
class BaishunSheetBinding(
    val root: FrameLayout,
    val sibling: Button,
    val panel: Button,
    val button: Button,
    val list: LinearLayout,
    val label: TextView,
    val webView: WebView,
)
