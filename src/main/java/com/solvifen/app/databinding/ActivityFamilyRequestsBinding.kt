/*
 * Inflates the family requests layout and bundles its views. The state row and the loading view
 * are wrapped in small holders, so callers reach them as stateLayout.root and
 * loadingOverlay.loadingView.
 */
package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout

/** Views of res/layout/activity_family_requests.xml. */
class ActivityFamilyRequestsBinding(
    val root: FrameLayout,
    val backButton: ImageView,
    val refreshLayout: PullRefreshLayout,
    val listContainer: FrameLayout,
    val recyclerView: RecyclerView,
    val emptyView: TextView,
    val stateLayout: StateLayout,
    val loadingOverlay: LoadingOverlay,
) {
    /** The pull-to-refresh state row. */
    class StateLayout(val root: View)

    /** The blocking overlay shown while a load runs. */
    class LoadingOverlay(val loadingView: View)

    companion object {
        /**
         * Static for Java callers.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityFamilyRequestsBinding {
            // The root must be a FrameLayout. It is left unattached for the caller to set as
            // content.
            val root = inflater.inflate(R.layout.activity_family_requests, null, false) as FrameLayout
            // refreshLayout must be a PullRefreshLayout and recyclerView a RecyclerView in the
            // XML, or the inferred casts fail. The holder LoadingOverlay is built from the id
            // loadingView, not loadingOverlay.
            return ActivityFamilyRequestsBinding(
                root,
                root.findViewById(R.id.backButton),
                root.findViewById(R.id.refreshLayout),
                root.findViewById(R.id.listContainer),
                root.findViewById(R.id.recyclerView),
                root.findViewById(R.id.emptyView),
                StateLayout(root.findViewById(R.id.stateLayout)),
                LoadingOverlay(root.findViewById(R.id.loadingView)),
            )
        }
    }
}
