/*
 * Inflates the requests screen and collects its views: toolbar, pull-refresh layout, scroll view,
 * a badge, a status banner, the header row, the skeleton, the error row and the loaded content
 * with its rows card and empty label. Small wrappers group views that travel together: DualView
 * and Skeleton each hold a single view, the badge becomes an ImageTextItemBinding and the header
 * row's eight parts become an AgencyPicker. All lookups happen once in inflate, so the fields are
 * fixed for the screen's lifetime and code that shows or hides states works on these references.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import app.agency.AgencyPicker
import app.dispatch4.ToolbarBinding
import app.ui.binding.ImageTextItemBinding
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import ui.StatusBannerBinding

/** Views of res/layout/activity_dordemex_requests.xml (DordeMexRequestsActivity). */
class ActivityDordemexRequestsBinding(
    val root: FrameLayout,
    val toolbar: ToolbarBinding,
    val refreshLayout: PullRefreshLayout,
    val surfaceRoot: FrameLayout,
    val scrollView: NestedScrollView,
    val dualView: DualView,
    val avatar: ImageTextItemBinding,
    val agencyRequestRowBinding: StatusBannerBinding,
    /** The header row (bindRow: icon, title, subtitle). */
    val chips: AgencyPicker,
    /** The first load's skeleton. */
    val skeleton: Skeleton,
    /** The failed first load's row; a tap retries. */
    val avatarRow: TextView,
    /** What shows once loaded: badge, header row, the rows or the empty text. */
    val container: LinearLayout,
    /** The card of the request rows, shown with rows. */
    val contentArea: LinearLayout,
    /** The request rows (item_my_agency_request). */
    val rowsContainer: LinearLayout,
    /** Shown for an empty page. */
    val emptyLabel: TextView,
) {
    /** The pull-refresh progress dots. */
    class DualView(val primary: View)

    /** The skeleton, a DordeMexSkeletonLayout. */
    class Skeleton(val root: View)

    /**
     * The companion exposes inflate as the one way to build this binding.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityDordemexRequestsBinding {
            // No parent is given, so the inflated root is returned unattached and the caller must
            // add it to a window or container itself; the cast fails if the layout's root is not a
            // FrameLayout.
            val root = inflater.inflate(R.layout.activity_dordemex_requests, null, false) as FrameLayout
            // The badge is looked up once so its icon and label can be found inside it, while the
            // header row's parts below are searched from root, so their ids must not repeat
            // elsewhere in the layout or findViewById returns the first match.
            val badge = root.findViewById<LinearLayout>(R.id.requests_badge)
            // Arguments follow the constructor's order, so the field named avatar receives the
            // badge binding and chips receives the AgencyPicker; any missing id fails during
            // inflate through Kotlin's non-null parameter checks.
            return ActivityDordemexRequestsBinding(
                root,
                ToolbarBinding.bind(root.findViewById(R.id.requests_toolbar)),
                root.findViewById(R.id.requests_refresh),
                root.findViewById(R.id.requests_refresh_content),
                root.findViewById(R.id.requests_scroll),
                DualView(root.findViewById(R.id.requests_refresh_dots)),
                ImageTextItemBinding(
                    badge,
                    badge.findViewById(R.id.requests_badge_icon),
                    badge.findViewById(R.id.requests_badge_label),
                    0,
                ),
                StatusBannerBinding.bind(root.findViewById(R.id.requests_banner)),
                AgencyPicker(
                    root.findViewById(R.id.requests_header_row),
                    root.findViewById<TextView>(R.id.requests_header_count),
                    root.findViewById(R.id.requests_header_pill),
                    root.findViewById(R.id.requests_header_dot),
                    root.findViewById<ImageView>(R.id.requests_header_chevron),
                    root.findViewById<ImageView>(R.id.requests_header_icon),
                    root.findViewById<TextView>(R.id.requests_header_subtitle),
                    root.findViewById<TextView>(R.id.requests_header_title),
                ),
                Skeleton(root.findViewById(R.id.requests_skeleton)),
                root.findViewById(R.id.requests_error),
                root.findViewById(R.id.requests_content),
                root.findViewById(R.id.requests_rows_card),
                root.findViewById(R.id.requests_rows),
                root.findViewById(R.id.requests_empty),
            )
        }
    }
}
