package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.banner.BannerBinding
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout

/**
 * Views of res/layout/activity_host_center.xml (MiroLixActivity): the title bar, the pull refresh
 * and the stubs of the panels the screen inflates on demand.
 */
class HostCenterBinding(
    val root: FrameLayout,
    /** The title bar; the status bar inset is added to its top padding. */
    val contentFrame: LinearLayout,
    val btnBack: ImageView,
    /** The agency rank entry, shown while a status is loaded. */
    val btnRank: ImageView,
    /** The message banner under the content (ToolbarBinding kind 12 shows and hides it). */
    val footer: BannerBinding,
    val swipeLayout: PullRefreshLayout,
    /** The strip the pull moves. */
    val tabs: FrameLayout,
    /** The refresh dots. */
    val contentLayout: View,
    val emptyStub: ViewStub,
    val loadFailedStub: ViewStub,
    val agencyCardStub: ViewStub,
    val pendingStub: ViewStub,
    val joinAgencyStub: ViewStub,
    /** The scrolling content; the pull refresh starts only when it is at the top. */
    val scrollView: NestedScrollView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): HostCenterBinding {
            val root = inflater.inflate(R.layout.activity_host_center, null, false) as FrameLayout
            return HostCenterBinding(
                root,
                root.findViewById(R.id.host_center_title_bar),
                root.findViewById(R.id.host_center_back),
                root.findViewById(R.id.host_center_rank),
                BannerBinding(root.findViewById(R.id.host_center_footer), root.findViewById<TextView>(R.id.host_center_footer_message),
                    root.findViewById<TextView>(R.id.host_center_footer_action)),
                root.findViewById(R.id.host_center_refresh),
                root.findViewById(R.id.host_center_refresh_content),
                root.findViewById(R.id.host_center_refresh_dots),
                root.findViewById(R.id.host_center_empty_stub),
                root.findViewById(R.id.host_center_load_failed_stub),
                root.findViewById(R.id.host_center_agency_card_stub),
                root.findViewById(R.id.host_center_pending_stub),
                root.findViewById(R.id.host_center_join_agency_stub),
                root.findViewById(R.id.host_center_scroll),
            )
        }
    }
}
