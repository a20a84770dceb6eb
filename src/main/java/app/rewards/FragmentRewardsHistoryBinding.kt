/*
 * Holds the views of the rewards history layout. inflate inflates the layout unattached, adds it
 * to the parent itself when asked, then looks up each child by id and wraps the footer view in
 * Footer. The class does not implement ViewBinding and exposes its root as a plain field.
 */
package app.rewards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout

/**
 * Views of res/layout/fragment_rewards_history.xml (RewardsHistoryFragment): the pull-to-refresh
 * panel around the list, its refresh indicator and dots, and the loading, empty (two lines) and
 * error (a header) states.
 */
class FragmentRewardsHistoryBinding(
    val root: FrameLayout,
    val actionPanel: PullRefreshLayout,
    val listView: RecyclerView,
    val extraSlot: View,
    val footer: Footer,
    val progressArea: View,
    val rootLayout: View,
    val panel: View,
    val secondaryText: TextView,
    val primaryText: TextView,
    val disconnectHeader: TextView,
) {
    /** The refresh dots under the indicator. */
    class Footer(val root: View)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRewardsHistoryBinding {
            // Inflating with attachToParent false returns the layout's own root, so the
            // FrameLayout cast holds; inflating with true would return the parent instead.
            val root = inflater.inflate(R.layout.fragment_rewards_history, parent, false) as FrameLayout
            // With a null parent, attachToParent true adds nothing and the root stays detached.
            if (attachToParent) parent?.addView(root)
            // Arguments follow the constructor's order; an id absent from the layout throws
            // NullPointerException here.
            return FragmentRewardsHistoryBinding(
                root,
                root.findViewById(R.id.actionPanel),
                root.findViewById(R.id.listView),
                root.findViewById(R.id.extraSlot),
                Footer(root.findViewById(R.id.footer)),
                root.findViewById(R.id.progressArea),
                root.findViewById(R.id.rootLayout),
                root.findViewById(R.id.panel),
                root.findViewById(R.id.secondaryText),
                root.findViewById(R.id.primaryText),
                root.findViewById(R.id.disconnectHeader),
            )
        }
    }
}
