/*
 * Binds the help sheet's views. inflate creates the layout and hands it to bind, which also works
 * on a view inflated elsewhere, so both paths yield the same fields.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/**
 * Views of res/layout/linear_layout_help.xml (InvitationHelpSheet): the sheet with its close
 * button, the rule rows' container and the notes section.
 */
class LinearLayoutHelpBinding(
    val root: LinearLayout,
    val sheetContainer: LinearLayout,
    val closeButton: ImageView,
    val rowContainer: LinearLayout,
    val noteSection: LinearLayout,
    val noteTitle: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LinearLayoutHelpBinding {
            // No cast here; bind does it, so a root that is not a LinearLayout fails there with
            // ClassCastException.
            val root = inflater.inflate(R.layout.linear_layout_help, parent, false)
            // The view is added only when asked and a parent exists; otherwise the sheet is
            // returned detached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): LinearLayoutHelpBinding {
            val root = view as LinearLayout
            // The root is passed twice, so sheetContainer and root are the same LinearLayout, and
            // changes made through either affect both.
            return LinearLayoutHelpBinding(
                root,
                root,
                root.findViewById(R.id.closeButton),
                root.findViewById(R.id.rowContainer),
                root.findViewById(R.id.noteSection),
                root.findViewById(R.id.noteTitle),
            )
        }
    }
}
