package app.dispatch4

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import com.solvifen.app.R

/**
 * The views of a layout made of one root and two children, shared by the layouts of that shape:
 * the agency search box (root, clear button, input) and the room gift sheet (root, list, title).
 * Each caller casts the slots to the views of its layout; [kind] tells the layouts apart.
 */
class ComponentHolder(
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val tertiary: Any?,
    @JvmField val kind: Int,
) {
    companion object {
        /** The agency search box (kind 0): the root, its clear button and its input; the first child missing is named. */
        @JvmStatic
        fun bindSearchBox(view: View): ComponentHolder {
            var id = R.id.search_box_clear
            val clear = ViewBindings.findChildViewById<ImageView>(view, id)
            if (clear != null) {
                id = R.id.search_box_input
                val input = ViewBindings.findChildViewById<EditText>(view, id)
                if (input != null) return ComponentHolder(view as LinearLayout, clear, input, 0)
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
    }
}
