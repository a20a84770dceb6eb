package app.shop

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

/**
 * Views of res/layout/fragment_svip_list.xml (CpFragment): the card grid, the spinner, and the
 * empty or error state with its message and retry button. The pull-to-refresh layout and its
 * header are looked up by the fragment itself.
 */
class FragmentSvipListBinding(
    val root: FrameLayout,
    val recycler: RecyclerView,
    val progress: ProgressBar,
    val emptyLayout: LinearLayout,
    val emptyText: TextView,
    val retryButton: Button,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): FragmentSvipListBinding {
            val root = view as FrameLayout
            return FragmentSvipListBinding(
                root,
                root.findViewById(R.id.recycler),
                root.findViewById(R.id.progress),
                root.findViewById(R.id.emptyLayout),
                root.findViewById(R.id.emptyText),
                root.findViewById(R.id.retryButton),
            )
        }
    }
}
