/*
 * Inflates the agency earnings screen and collects its views: toolbar, pull-refresh layout, scroll
 * view, the earnings card with its rows container, a tool row, an icon, the archive link and a
 * status banner. The pull-refresh dots are wrapped in GridSection and the tool row's eight parts
 * in an AgencyPicker, so callers treat each as one unit. Views are resolved once in inflate, and
 * callers add earnings rows into earningsRows and update the other fields directly.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.agency.AgencyPicker
import app.dispatch4.ToolbarBinding
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import ui.StatusBannerBinding

/** Views of res/layout/activity_my_agency_earnings.xml (DordeMexEarningsActivity). */
class ActivityMyAgencyEarningsBinding(
    val root: FrameLayout,
    val toolbarRow: ToolbarBinding,
    val refreshLayout: PullRefreshLayout,
    val agencyScrollView: NestedScrollView,
    /** Everything the scroll view holds; the pull moves it down. */
    val btnApply: LinearLayout,
    val gridSection: GridSection,
    /** The earnings card (rounded, clipped). */
    val badgeLayout: LinearLayout,
    /** The earnings rows (DordeMexEarningsActivity.addEarningsRow). */
    val earningsRows: LinearLayout,
    /** The tool row (bindRow: icon, title, subtitle). */
    val menuSection: AgencyPicker,
    val iconView: ImageView,
    /** Opens the settlement archive. */
    val noteText: TextView,
    val contentContainer: StatusBannerBinding,
) {
    /** The pull-refresh progress dots. */
    class GridSection(val contentContainer: View)

    /**
     * The companion exposes inflate as the only way to build this binding.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMyAgencyEarningsBinding {
            // No parent is passed, so the root comes back unattached and must be added by the
            // caller; the cast throws if the layout's root element is not a FrameLayout.
            val root = inflater.inflate(R.layout.activity_my_agency_earnings, null, false) as FrameLayout
            // Arguments are positional, so the fields named btnApply, badgeLayout and
            // contentContainer receive the content, the card and the banner respectively; the tool
            // row's parts are found from root, not from the row, so their ids must stay unique in
            // the whole layout, and a missing id fails here through Kotlin's non-null parameter
            // checks.
            return ActivityMyAgencyEarningsBinding(
                root,
                ToolbarBinding.bind(root.findViewById(R.id.earnings_toolbar)),
                root.findViewById(R.id.earnings_refresh),
                root.findViewById(R.id.earnings_scroll),
                root.findViewById(R.id.earnings_content),
                GridSection(root.findViewById(R.id.earnings_refresh_dots)),
                root.findViewById(R.id.earnings_card),
                root.findViewById(R.id.earnings_rows),
                AgencyPicker(
                    root.findViewById(R.id.earnings_tool_row),
                    root.findViewById<TextView>(R.id.earnings_tool_count),
                    root.findViewById(R.id.earnings_tool_pill),
                    root.findViewById(R.id.earnings_tool_dot),
                    root.findViewById<ImageView>(R.id.earnings_tool_chevron),
                    root.findViewById<ImageView>(R.id.earnings_tool_icon),
                    root.findViewById<TextView>(R.id.earnings_tool_subtitle),
                    root.findViewById<TextView>(R.id.earnings_tool_title),
                ),
                root.findViewById(R.id.earnings_icon),
                root.findViewById(R.id.earnings_archive),
                StatusBannerBinding.bind(root.findViewById(R.id.earnings_banner)),
            )
        }
    }
}
