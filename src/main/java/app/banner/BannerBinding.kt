package app.banner

import android.widget.LinearLayout
import android.widget.TextView

/** Views of the message banner at the bottom of a screen: the bar, its message and its action. */
class BannerBinding(
    @JvmField val container: LinearLayout,
    @JvmField val messageText: TextView,
    @JvmField val actionButton: TextView,
)
