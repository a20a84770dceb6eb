/*
 * Inflates the portal layout and keeps its views as fields, some of them grouped: the toolbar and
 * the status banner go through their own bind calls, the three tone badges through the private
 * badge helper, and the avatar row, skeleton and error panel through small nested holders. Every
 * view is found once, in inflate, starting from a single root.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.dispatch4.ToolbarBinding
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import ui.StatusBannerBinding

/**
 * Views of res/layout/activity_dordemex_portal.xml: the ones DordeMexPortalActivity sets up and the
 * ones AgencyPortalStateCollector renders the portal state into.
 */
class ActivityPortalBinding(
    val root: FrameLayout,
    val toolbarBinding: ToolbarBinding,
    val refreshLayout: PullRefreshLayout,
    val contentLayout: FrameLayout,
    val scrollView: NestedScrollView,
    val contentRoot: LinearLayout,
    val avatarRow: AvatarRow,
    val skeleton: Skeleton,
    val headerIcon: ImageView,
    val subtitle: TextView,
    val badgeText: AvatarBinding,
    val badgeRow: AvatarBinding,
    val badgeIcon: AvatarBinding,
    val contentPanel: LinearLayout,
    val hostText: TextView,
    val codeCopyButton: TextView,
    val linkButton: TextView,
    val usernameText: TextView,
    val usernameCopyButton: TextView,
    val lastLoginText: TextView,
    val passwordChangedText: TextView,
    val changePasswordButton: TextView,
    val emptyPanel: LinearLayout,
    val urlContainer: LinearLayout,
    val urlText: TextView,
    val createButton: TextView,
    val errorBinding: ErrorPanel,
    val listIcon: ImageView,
    val listTitle: TextView,
    val caption: TextView,
    val imageTextRow: StatusBannerBinding,
) {
    /** The row above the content that holds the pull-refresh dots. */
    class AvatarRow(val root: LinearLayout, val avatar: View)

    /** The placeholder shown while the first load runs. */
    class Skeleton(val root: View)

    /** Shown to a broker whose agency has no portal. */
    class ErrorPanel(val root: LinearLayout)

    /**
     * Holds inflate and the badge helper it calls three times, once for each tone badge.
     */
    companion object {
        /**
         * Lets Java call inflate as a static method.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPortalBinding {
            // With no parent, the XML root's layout_ attributes give no LayoutParams here; the
            // cast needs a FrameLayout root element.
            val root = inflater.inflate(R.layout.activity_dordemex_portal, null, false) as FrameLayout
            // Arguments are positional, and with over a dozen TextViews in a row a swap would
            // compile and bind the wrong view, so the order must match the constructor. The field
            // names do not follow the ids: badgeText, badgeRow and badgeIcon each hold a whole
            // badge, and avatarRow's avatar is the refresh dots view.
            return ActivityPortalBinding(
                root,
                ToolbarBinding.bind(root.findViewById(R.id.portal_toolbar)),
                root.findViewById(R.id.portal_refresh),
                root.findViewById(R.id.portal_refresh_content),
                root.findViewById(R.id.portal_scroll),
                root.findViewById(R.id.portal_content_root),
                AvatarRow(root.findViewById(R.id.portal_avatar_row), root.findViewById(R.id.portal_refresh_dots)),
                Skeleton(root.findViewById(R.id.portal_skeleton)),
                root.findViewById(R.id.portal_header_icon),
                root.findViewById(R.id.portal_subtitle),
                badge(root, R.id.portal_badge_text, R.id.portal_badge_text_icon, R.id.portal_badge_text_label),
                badge(root, R.id.portal_badge_row, R.id.portal_badge_row_icon, R.id.portal_badge_row_label),
                badge(root, R.id.portal_badge_icon, R.id.portal_badge_icon_icon, R.id.portal_badge_icon_label),
                root.findViewById(R.id.portal_content_panel),
                root.findViewById(R.id.portal_host_text),
                root.findViewById(R.id.portal_code_copy),
                root.findViewById(R.id.portal_link),
                root.findViewById(R.id.portal_username_text),
                root.findViewById(R.id.portal_username_copy),
                root.findViewById(R.id.portal_last_login),
                root.findViewById(R.id.portal_password_changed),
                root.findViewById(R.id.portal_change_password),
                root.findViewById(R.id.portal_empty_panel),
                root.findViewById(R.id.portal_url_container),
                root.findViewById(R.id.portal_url_text),
                root.findViewById(R.id.portal_create),
                ErrorPanel(root.findViewById(R.id.portal_error_panel)),
                root.findViewById(R.id.portal_list_icon),
                root.findViewById(R.id.portal_list_title),
                root.findViewById(R.id.portal_caption),
                StatusBannerBinding.bind(root.findViewById(R.id.portal_banner)),
            )
        }

        /** A tone badge: its row, icon and label. */
        private fun badge(root: View, rowId: Int, iconId: Int, labelId: Int): AvatarBinding {
            // The row is looked up from root first, so the icon and label ids only need to exist
            // inside that row; a missing row id throws on the next line, where row is
            // dereferenced.
            val row = root.findViewById<LinearLayout>(rowId)
            // Searching from row confines the icon and label to that badge's subtree, so the same
            // id elsewhere in the layout cannot be picked up; if the row lacks either id,
            // findViewById returns null.
            return AvatarBinding(row, row.findViewById(iconId), row.findViewById(labelId))
        }
    }
}
