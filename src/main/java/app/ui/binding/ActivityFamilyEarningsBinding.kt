/*
 * Inflates the family earnings layout and keeps its views as fields: the balance texts, the error
 * block, the claim button, the pull header and the overlay. inflate wraps the header's two frames
 * and the overlay in small nested holders, each built from lookups on the same root.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.core.ui.loading.LoadingOverlayView

/** Views of res/layout/activity_family_earnings.xml (the family earnings wallet, FamilyEarningsActivity). */
class ActivityFamilyEarningsBinding(
    val root: FrameLayout,
    val main: LinearLayout,
    val backBtn: ImageView,
    val recordsBtn: TextView,
    val swipeRefresh: PullRefreshLayout,
    val scroll: NestedScrollView,
    val contentContainer: LinearLayout,
    val diamonds: TextView,
    val summaryRow: LinearLayout,
    val percent: TextView,
    val minClaim: TextView,
    val errorContainer: LinearLayout,
    val errorText: TextView,
    val claimBtn: Button,
    val pullHeader: PullHeader,
    val loadingOverlay: LoadingOverlay,
) {
    /** The pull-to-refresh header; the refresh controller puts its wave view into indicator. */
    class PullHeader(val root: FrameLayout, val indicator: FrameLayout)

    /** The blocking overlay shown while a claim runs. */
    class LoadingOverlay(val overlay: LoadingOverlayView)

    companion object {
        /**
         * Makes inflate callable from Java without going through Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityFamilyEarningsBinding {
            // The cast assumes the layout's root element is a FrameLayout; with no parent given,
            // its layout_ attributes are not turned into LayoutParams.
            val root = inflater.inflate(R.layout.activity_family_earnings, null, false) as FrameLayout
            // Positional arguments must keep the constructor's order, since several TextViews and
            // LinearLayouts sit side by side and a swap would still compile; pullHeader and
            // indicator are both searched from root, not one inside the other.
            return ActivityFamilyEarningsBinding(
                root,
                root.findViewById(R.id.main),
                root.findViewById(R.id.backBtn),
                root.findViewById(R.id.recordsBtn),
                root.findViewById(R.id.swipeRefresh),
                root.findViewById(R.id.scroll),
                root.findViewById(R.id.contentContainer),
                root.findViewById(R.id.diamonds),
                root.findViewById(R.id.summaryRow),
                root.findViewById(R.id.percent),
                root.findViewById(R.id.minClaim),
                root.findViewById(R.id.errorContainer),
                root.findViewById(R.id.errorText),
                root.findViewById(R.id.claimBtn),
                PullHeader(root.findViewById(R.id.pullHeader), root.findViewById(R.id.indicator)),
                LoadingOverlay(root.findViewById(R.id.loadingOverlay)),
            )
        }
    }
}
