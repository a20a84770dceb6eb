package app.ui.binding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.core.ui.loading.LoadingOverlayView

/**
 * Views of res/layout/fragment_family_rank.xml (one FamilyRankFragment page), under the names the
 * fragment reads: the pull-to-refresh and its header, the content that moves with the pull, the
 * list, the empty/error text ([title]) and the loading overlay.
 */
class FragmentFamilyRankBinding(
    val root: ConstraintLayout,
    val swipeRefresh: PullRefreshLayout,
    val content: ConstraintLayout,
    val recyclerView: RecyclerView,
    val title: TextView,
    val refreshHeader: FrameLayout,
    val overlay: LoadingSection,
) {
    /** The loading overlay shown over the page while a load runs. */
    class LoadingSection(val primary: LoadingOverlayView)

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentFamilyRankBinding = FragmentFamilyRankBinding(
            view as ConstraintLayout,
            view.findViewById(R.id.swipeRefresh),
            view.findViewById(R.id.content),
            view.findViewById(R.id.recyclerView),
            view.findViewById(R.id.title),
            view.findViewById(R.id.refreshHeader),
            LoadingSection(view.findViewById(R.id.loadingOverlay)),
        )
    }
}
