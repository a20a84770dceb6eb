package app.clicks

import android.view.View
import app.dispatch4.ToolbarBinding

/** Click listener whose [kind] selects what a click does. */
class ClickHandler(@JvmField val target: Any?, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            // The banner's action button: the banner closes and its action (if any) runs once.
            else -> {
                val banner = target as ToolbarBinding
                val action = banner.fourth as (() -> Any?)?
                banner.hide()
                action?.invoke()
            }
        }
    }
}
