package app.ui.binding

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import com.solvifen.app.R

/**
 * Views of res/layout/activity_region.xml (RegionActivity, the region change request), under the
 * names the screen uses (its form of the merged ToolGridBinding): the top bar [sectionLayout] with
 * back [actionIcon]; the spinner [progressBar] and the load error [tabView] with its retry
 * [subtitleText]; the content [panelView] with the current region [thumbView], the last request's
 * section [toolbarLayout] (status [tailView], detail [extraView], review note [counterView],
 * cancel-request button [titleText]), the blockers [gridItemOne], and the request form [gridLayout]
 * (region row [buttonLayout] showing the target [dividerView], the reason [inputField] and its
 * length [footerView], the submit button [iconImage]).
 */
class ActivityRegionBinding(
    val root: LinearLayout,
    val sectionLayout: LinearLayout,
    val actionIcon: ImageView,
    val progressBar: ProgressBar,
    val tabView: LinearLayout,
    val subtitleText: TextView,
    val panelView: ScrollView,
    val thumbView: TextView,
    val toolbarLayout: LinearLayout,
    val tailView: TextView,
    val extraView: TextView,
    val counterView: TextView,
    val titleText: TextView,
    val gridItemOne: TextView,
    val gridLayout: LinearLayout,
    val buttonLayout: LinearLayout,
    val dividerView: TextView,
    val inputField: EditText,
    val footerView: TextView,
    val iconImage: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityRegionBinding {
            val root = inflater.inflate(R.layout.activity_region, null, false) as LinearLayout
            return ActivityRegionBinding(
                root,
                root.findViewById(R.id.region_top_bar),
                root.findViewById(R.id.region_back),
                root.findViewById(R.id.region_progress),
                root.findViewById(R.id.region_error),
                root.findViewById(R.id.region_retry_text),
                root.findViewById(R.id.region_content),
                root.findViewById(R.id.region_current_text),
                root.findViewById(R.id.region_request_section),
                root.findViewById(R.id.region_request_status_text),
                root.findViewById(R.id.region_request_detail_text),
                root.findViewById(R.id.region_request_note_text),
                root.findViewById(R.id.region_cancel_request),
                root.findViewById(R.id.region_blockers_text),
                root.findViewById(R.id.region_form),
                root.findViewById(R.id.region_target_row),
                root.findViewById(R.id.region_target_text),
                root.findViewById(R.id.region_reason_input),
                root.findViewById(R.id.region_reason_count_text),
                root.findViewById(R.id.region_submit),
            )
        }
    }
}
