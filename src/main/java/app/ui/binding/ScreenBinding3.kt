package app.ui.binding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.solvifen.app.core.ui.FullHeightRecyclerView
import com.solvifen.app.core.ui.PullRefreshLayout

/**
 * ScreenBinding's secondary constructor of another version, moved here unchanged in session 9 as a
 * factory: its badge slot is a `ContentBinding`, which stands nowhere, and no file builds ScreenBinding
 * this way. Kept out of the build.
 */
object ScreenBinding3 {
    /**
     * Same positional forwarding as above. Here badgeView holds a ContentBinding, not a view,
     * which is why that field is typed Any.
     */
    fun create(
        contentContainer: ConstraintLayout,
        badgeView: ContentBinding,
        actionView: AppCompatButton,
        headerView: View,
        labelViews: View,
        avatarImage: ImageView,
        secondaryImage: ImageView,
        statusText: FrameLayout,
        listView: LinearLayout,
        emptyText: LinearLayout,
        footerContainer: ConstraintLayout,
        progressBar: FullHeightRecyclerView,
        emptyStateHolder: NestedScrollView,
        subtitleText: PullRefreshLayout,
        countText: Toolbar,
        titleText: TextView,
    ): ScreenBinding = ScreenBinding(
        contentContainer,
        avatarImage,
        secondaryImage,
        actionView,
        labelViews,
        emptyText,
        listView,
        footerContainer,
        headerView,
        badgeView,
        statusText,
        emptyStateHolder,
        progressBar,
        titleText,
        subtitleText,
        countText,
    )
}
