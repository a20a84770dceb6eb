/*
 * Wraps a log screen's filter header. It looks up its views from root, pads the app bar below the
 * system top inset, wires the apply, cancel and reset buttons, sets up pull-to-refresh and shows a
 * summary of the period from currentPeriod. refreshSummary reads that callback on each call, so it
 * must be called again after the period changes.
 */
package app.logtable

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import app.vip.center.ActionClickListener
import app.voice.room.SeatClickListener
import com.solvifen.app.core.ui.PullRefreshLayout
import androidx.fragment.app.FragmentManager

class FilterHeaderViews(
    val activity: Activity,
    val root: View,
    val currentPeriod: () -> TimeRange,
    val canFilter: () -> Boolean
) {
    /**
     * Each lookup runs at construction, so root must already hold all of these views.
     */
    val appBar: View = root.findViewById(2131363013)
    val tabs: View = root.findViewById(2131362863)
    val divider: View = root.findViewById(2131361882)
    val summaryText: TextView = root.findViewById(2131364960)
    val applyButton: View = root.findViewById(2131362071)
    val cancelButton: View = root.findViewById(2131362085)
    val resetButton: View = root.findViewById(2131362125)

    fun applyInsets(topInsetSetter: (Int) -> Unit) {
        // This is read once, outside the listener, so each inset pass adds the inset to the
        // original padding instead of stacking on the last pass.
        val initialPadding = appBar.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val top = insets.systemWindowInsetTop
            appBar.setPadding(0, top + initialPadding, 0, 0)
            topInsetSetter(top)
            insets
        }
        ViewCompat.requestApplyInsets(root)
    }

    fun bindListeners(
        fm: FragmentManager,
        onApply: () -> Unit,
        onPick: (Any?) -> Any?
    ) {
        applyButton.setOnClickListener { onApply() }
        cancelButton.setOnClickListener(SeatClickListener(2, onPick))
        resetButton.setOnClickListener(ActionClickListener(this, fm, onPick, 9))
    }

    fun setupRefresh(canScrollUp: () -> Boolean, onRefresh: () -> Unit): PullRefreshController {
        return setupPullRefreshDefault(
            root.findViewById<PullRefreshLayout>(2131364612),
            root.findViewById<View>(2131364072),
            root.findViewById<View>(2131364073),
            canScrollUp,
            { },
            onRefresh
        )
    }

    fun refreshSummary() {
        val range = currentPeriod()
        val isAll = range is AllTimeRange
        tabs.visibility = if (isAll) View.GONE else View.VISIBLE
        divider.visibility = if (isAll) View.GONE else View.VISIBLE
        // All-time hides the tabs and divider and leaves summaryText as it was.
        if (isAll) return

        val activity = activity
        val headline = PeriodFormatter.describePeriod(range, activity)
        val dates = PeriodFormatter.formatRange(range, activity)
        // A custom range's headline is its own date text, so it shows once. A preset such as today
        // shows its label and dates through the format string.
        summaryText.text = if (headline == dates) {
            dates
        } else {
            activity.getString(2131887698, headline, dates)
        }
    }
}
