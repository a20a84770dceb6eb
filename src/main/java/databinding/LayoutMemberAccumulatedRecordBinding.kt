/*
 * Holds typed references to the member record screen's views, taken once from a single inflation
 * so the activity need not repeat the lookups. The caller inflates through the companion and uses
 * root as its content. The toolbar and banner sub-layouts are wrapped by their own bind helpers,
 * and LayoutEmpty pairs the empty frame with a separate view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.dispatch4.ToolbarBinding
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import ui.StatusBannerBinding

/** Views of res/layout/layout_member_accumulated_record.xml (DordeMexMemberProgressActivity). */
class LayoutMemberAccumulatedRecordBinding(
    val root: FrameLayout,
    val toolbar: ToolbarBinding,
    val loadingView: PullRefreshLayout,
    val layoutContent: FrameLayout,
    val scroll: NestedScrollView,
    val layoutEmpty: LayoutEmpty,
    val layoutHeader: FrameLayout,
    val tvNickname: TextView,
    val tvId: TextView,
    val userstatusTv: TextView,
    val btnViewBroker: TextView,
    val tvJoinTime: TextView,
    val tvJoinTimeValue: TextView,
    val summaryCard: LinearLayout,
    val loadingSkeleton: StatusBannerBinding,
) {
    /** The empty-state row; its retry view doubles as the pull-refresh dots. */
    class LayoutEmpty(val root: FrameLayout, val btnLoadRetry: View)

    companion object {
        /**
         * Exposes inflate to Java as a static method.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LayoutMemberAccumulatedRecordBinding {
            // Inflated with no parent, so the root is not attached, and the cast needs a
            // FrameLayout at the top of the layout.
            val root = inflater.inflate(R.layout.layout_member_accumulated_record, null, false) as FrameLayout
            // Position decides each value: loadingView receives member_record_refresh,
            // userstatusTv receives member_record_broker and loadingSkeleton receives the banner
            // binding, so follow the ids rather than the names.
            return LayoutMemberAccumulatedRecordBinding(
                root,
                ToolbarBinding.bind(root.findViewById(R.id.member_record_toolbar)),
                root.findViewById(R.id.member_record_refresh),
                root.findViewById(R.id.member_record_refresh_content),
                root.findViewById(R.id.member_record_scroll),
                LayoutEmpty(root.findViewById(R.id.member_record_empty), root.findViewById(R.id.member_record_refresh_dots)),
                root.findViewById(R.id.member_record_header),
                root.findViewById(R.id.member_record_nickname),
                root.findViewById(R.id.member_record_id),
                root.findViewById(R.id.member_record_broker),
                root.findViewById(R.id.member_record_view_broker),
                root.findViewById(R.id.member_record_join_time),
                root.findViewById(R.id.member_record_join_time_value),
                root.findViewById(R.id.member_record_summary),
                StatusBannerBinding.bind(root.findViewById(R.id.member_record_banner)),
            )
        }
    }
}
