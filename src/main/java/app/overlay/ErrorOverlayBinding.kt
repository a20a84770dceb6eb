package app.overlay

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The invite search section of the agency dashboards (the broker screen's ToolGridBinding layout type 0,
 * the owner screen's ToolPanelBinding.toolSection): a title line, the search box, its search (open the
 * invite screen) and clear buttons.
 */
class ErrorOverlayBinding(
    @JvmField val root: LinearLayout,
    @JvmField val titleText: TextView,
    @JvmField val searchInput: EditText,
    @JvmField val searchButton: View,
    @JvmField val clearButton: View,
)
