/*
 * Inflates the earnings records layout and holds its app bar, tabs, summary, pager, empty state
 * and blocking overlay as fields; inflate is the only place where the ids meet the fields.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.solvifen.app.R
import com.solvifen.app.core.ui.loading.LoadingOverlayView

/**
 * Views of res/layout/activity_family_earnings_records.xml (FamilyEarningsRecordsActivity). The
 * header's views carry the ids FilterHeaderViews looks up by number.
 */
class ActivityFamilyEarningsRecordsBinding(
    val root: ConstraintLayout,
    val appBar: LinearLayout,
    val icon: ImageView,
    val tabs: TabLayout,
    val summaryText: TextView,
    val divider: View,
    val cardContainer: FrameLayout,
    val pager: ViewPager2,
    val emptyState: LinearLayout,
    val loadingOverlay: LoadingOverlay,
) {
    /** The blocking overlay shown while the first page loads. */
    class LoadingOverlay(val overlay: LoadingOverlayView)

    companion object {
        /**
         * Lets Java call inflate as a static method.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityFamilyEarningsRecordsBinding {
            // No parent is passed, so the root's layout_ attributes yield no LayoutParams; the
            // cast needs a ConstraintLayout root element.
            val root = inflater.inflate(R.layout.activity_family_earnings_records, null, false) as ConstraintLayout
            // The field icon is bound to the view with id reset_button, and the arguments must
            // follow the constructor's order, since a swap between views of the same type would
            // still compile.
            return ActivityFamilyEarningsRecordsBinding(
                root,
                root.findViewById(R.id.app_bar),
                root.findViewById(R.id.reset_button),
                root.findViewById(R.id.tabs),
                root.findViewById(R.id.summary_text),
                root.findViewById(R.id.divider_005a),
                root.findViewById(R.id.cardContainer),
                root.findViewById(R.id.pager),
                root.findViewById(R.id.emptyState),
                LoadingOverlay(root.findViewById(R.id.loadingOverlay)),
            )
        }
    }
}
