/*
 * Inflates the relations list page and gathers its views by id into one holder, with the loading
 * overlay wrapped in its own binding; callers get every view from a single inflate call.
 */
package app.profile.relations

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import includes.LoadingOverlayBinding

/** Views of res/layout/fragment_relations_page.xml (one relations list page, PageFragment). */
class FragmentRelationsPageBinding(
    val root: FrameLayout,
    val pullRefresh: PullRefreshLayout,
    val list: RecyclerView,
    val refreshHeader: FrameLayout,
    val refreshHeaderContent: FrameLayout,
    val emptyState: LinearLayout,
    val emptyText: TextView,
    val overlay: LoadingOverlayBinding,
) {
    companion object {
        /**
         * Lets Java callers write FragmentRelationsPageBinding.inflate(...) without going through
         * Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRelationsPageBinding {
            // Inflating with attach false returns the layout's own FrameLayout root, so the
            // lookups below run on it; attaching is done separately on the next line, only when
            // asked and only if a parent exists.
            val root = inflater.inflate(R.layout.fragment_relations_page, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            // The constructor's parameters are non-null, so an id missing from the layout fails
            // here, at inflate time.
            return FragmentRelationsPageBinding(
                root,
                root.findViewById(R.id.pullRefresh),
                root.findViewById(R.id.list),
                root.findViewById(R.id.refreshHeader),
                root.findViewById(R.id.refreshHeaderContent),
                root.findViewById(R.id.emptyState),
                root.findViewById(R.id.emptyText),
                LoadingOverlayBinding.bind(root.findViewById(R.id.overlay)),
            )
        }
    }
}
