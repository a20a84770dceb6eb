package app.util5

import android.view.View
import android.widget.ImageView
import ui.ViewIdRegistry

/**
 * PathParser's helpers of another version: a click-target lookup over `ui.ViewIdRegistry`, a class that
 * stands in no file, and nothing calls it. Kept out of the build, under its own name so the two never meet.
 */
object PathParser2 {
        // Returns the parent when it is one of the registered wrapper views, otherwise the view itself.
        @JvmStatic
        fun resolveClickTarget(view: ImageView): View {
            val parentView = view.parent as? View
            if (parentView != null) {
                val target = if (ViewIdRegistry.wrapperIds.contains(parentView.id)) parentView else null
                if (target != null) {
                    return target
                }
            }
            return view
        }

}
