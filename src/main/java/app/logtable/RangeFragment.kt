/*
 * A bottom sheet listing period choices: an all-time row, one row per PresetKind in enum order,
 * and a custom row, each built by addRow. The row whose key matches the applied_key argument
 * ("ALL", a PresetKind name or "CUSTOM") is checked. Preset rows pass their range to
 * onRangeSelected and dismiss the sheet. The all-time and custom rows hand off to DateRangeAction
 * with 0 and 1.
 */
package app.logtable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.sheet.AppBottomSheetFragment
import app.voice.room.ActionFunction1
import com.solvifen.app.R
import java.util.Calendar

class RangeFragment : AppBottomSheetFragment() {

    var onRangeSelected: ActionFunction1? = null
    var binding: FragmentRangeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val view = inflater.inflate(2131558549, container, false)
        // The layout must contain the list container or this throws with its resource name, and
        // the root must be a LinearLayout for the cast below.
        val listContainer = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131363798) as LinearLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131363798)
            )
        val root = view as LinearLayout
        binding = FragmentRangeBinding(root, listContainer)
        return root
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        // Rows are added only when onCreateView has stored a binding.
        val binding = binding ?: return
        val appliedKey = arguments?.getString("applied_key")
        val container = binding.listContainer as LinearLayout

        val allTimeLabel = getString(R.string.log_filter_all_time_short)
        container.addRow(
            label = allTimeLabel,
            subtitle = null,
            applied = appliedKey == "ALL",
            onClick = ::onAllTimeSelected,
        )

        for (kind in PresetKind.values()) {
            // Each range is computed here and captured by its row's lambda, so a selection sends
            // the range as of view creation.
            val range = computePresetRange(kind)
            val label = PeriodFormatter.describePeriod(range, requireContext())
            val subtitle = PeriodFormatter.formatRange(range, requireContext())
            container.addRow(
                label = label,
                subtitle = subtitle,
                applied = appliedKey == kind.name,
                onClick = ({ onPresetSelected(range) }),
            )
        }

        val customLabel = getString(R.string.log_filter_custom)
        // The custom row's subtitle comes from custom_label only while custom is the applied
        // choice; otherwise it stays hidden.
        val customSubtitle = if (appliedKey == "CUSTOM") {
            arguments?.getString("custom_label")
        } else {
            null
        }
        container.addRow(
            label = customLabel,
            subtitle = customSubtitle,
            applied = appliedKey == "CUSTOM",
            onClick = ::onCustomSelected,
        )
    }

    /**
     * startOfDaySeconds(nowMs) is used as a seconds value: it is scaled by 1000 for Calendar, and
     * end is one calendar day later, back in seconds.
     */
    private fun computePresetRange(kind: PresetKind, nowMs: Long = System.currentTimeMillis()): PresetRange {
        // For example, at 15:00 start is that day's 00:00 and end is the next day's 00:00, an
        // exclusive bound. LAST_7_DAYS moves start back by 6 × 86400 s, which covers today plus
        // the six days before.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startOfDaySeconds(nowMs) * 1000L
        // Adding a calendar day keeps the wall-clock time, so end stays on the next local midnight
        // across a daylight-saving change.
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        val end = (calendar.timeInMillis / 1000L).toInt()
        var start = startOfDaySeconds(nowMs)
        when (kind) {
            PresetKind.TODAY -> {}
            // 6 days back
            PresetKind.LAST_7_DAYS -> start -= 518400
            // 29 days back
            PresetKind.LAST_30_DAYS -> start -= 2505600
        }
        return PresetRange(kind, start, end)
    }

    /** Local midnight of the day holding [nowMs], in epoch seconds. */
    private fun startOfDaySeconds(nowMs: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = nowMs
        // Clearing these fields in the default time zone gives local midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return (calendar.timeInMillis / 1000L).toInt()
    }

    private fun onAllTimeSelected() {
        DateRangeAction(this, 0).invoke()
    }

    /** As the all-time and custom rows: the listener gets the range, then the sheet closes. */
    private fun onPresetSelected(range: TimeRange) {
        onRangeSelected?.invoke(range)
        dismiss()
    }

    private fun onCustomSelected() {
        DateRangeAction(this, 1).invoke()
    }

    companion object {
        @JvmStatic
        fun ViewGroup.addRow(
            label: String,
            subtitle: String?,
            applied: Boolean,
            onClick: () -> Unit,
        ) {
            val context = context
            // The row is inflated without attaching, and addView adds it once its views are
            // filled.
            val row = LayoutInflater.from(context)
                .inflate(
                    R.layout.view_filter_period_row,
                    this@addRow,
                    false,
                )
            // Each required child is found by id, and a missing one throws with its resource name.
            val checkedIcon = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(row, 2131363177) as ImageView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + row.resources.getResourceName(2131363177)
                )
            val subtitleText = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(row, 2131365101) as TextView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + row.resources.getResourceName(2131365101)
                )
            val labelText = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(row, 2131365220) as TextView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + row.resources.getResourceName(2131365220)
                )
            val root = row as LinearLayout
            labelText.text = label
            subtitleText.text = subtitle.orEmpty()
            // Null and blank subtitles both hide the subtitle line.
            subtitleText.visibility = if (subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
            // INVISIBLE keeps the icon's space, so labels line up whether or not a row is applied.
            checkedIcon.visibility = if (applied) View.VISIBLE else View.INVISIBLE
            root.setOnClickListener { onClick() }
            addView(root)
        }
    }
}
