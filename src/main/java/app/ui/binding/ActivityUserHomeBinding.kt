package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.solvifen.app.R
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.feature.profile.userhome.CpInfinityLoopView
import com.solvifen.app.feature.user.AvatarFrameView
import com.solvifen.app.feature.user.UserBadgesRowView

/**
 * Views of res/layout/activity_user_home.xml (UserHomeActivity), under the names the screen and its
 * handlers use (the user home form of the merged ScreenBinding2): the root [pagerView]; the app bar
 * [tabLayout] with the photo banner [badgeView2], its shimmer [scrollContainer] and empty-album glow
 * [footerSection1], the avatar [sloganText] and the CP partner's avatar [aliasText], the nickname
 * [followText] with the verified mark [tabIconView], the id badge [appBarView], the badge row
 * [badgesRow], the presence text [fansText] and dot [footerSection3], the CP group [contentLayout]
 * ([titleText], [subtitleText], the loop [infinityLoop]), the toolbar [toolbarSection] with back
 * [avatarView], collapsed title [likesText] and edit/more [tabTitleView], and the tabs
 * [bannerSection]; the content [badgeView1] holding the page pager [footerSection2]; the bottom
 * action row [toolbarLayout] (follow [tabContainer] with [signText]/[nameText] and its spacer
 * [gridSection], message [actionLayout] with [tabsView]/[idText], add friend [footerLayout] and its
 * spacer [listSection], call [sectionState]); the room pill [pageTwoSection]; the create-moment
 * button [badgeView3]; the loading overlay [pageSection]. [headerLayout] and [profileSection] are
 * held and never shown.
 */
class ActivityUserHomeBinding(
    val pagerView: CoordinatorLayout,
    val tabLayout: AppBarLayout,
    val headerLayout: LinearLayout,
    val toolbarLayout: LinearLayout,
    val footerLayout: ImageButton,
    val sectionState: ImageButton,
    val tabContainer: LinearLayout,
    val actionLayout: LinearLayout,
    val badgeView1: FrameLayout,
    val badgeView2: ViewPager2,
    val badgeView3: FloatingActionButton,
    val avatarView: ImageView,
    val tabTitleView: ImageView,
    val sloganText: AvatarFrameView,
    val aliasText: AvatarFrameView,
    val signText: ImageView,
    val tabsView: ImageView,
    val tabIconView: ImageView,
    val contentLayout: LinearLayout,
    val infoLayout: LinearLayout,
    val pageSection: LoadingSection,
    val pageTwoSection: RoomPill,
    val listSection: Space,
    val gridSection: Space,
    val bannerSection: TabLayout,
    val toolbarSection: Toolbar,
    val titleText: TextView,
    val subtitleText: TextView,
    val nameText: TextView,
    val idText: TextView,
    val followText: TextView,
    val fansText: TextView,
    val likesText: TextView,
    val badgesRow: UserBadgesRowView,
    val appBarView: UserIdBadgeView,
    val scrollContainer: View,
    val profileSection: View,
    val infinityLoop: CpInfinityLoopView,
    val footerSection1: View,
    val footerSection2: ViewPager2,
    val footerSection3: View,
) {
    val root: CoordinatorLayout get() = pagerView

    /** The loading overlay's container, which LoadingOverlayHelper shows and hides. */
    class LoadingSection(val primary: FrameLayout)

    /**
     * The live-room pill: [rootLayout] (tapped to enter), the room title [actionPanel], the owner or
     * member label [secondaryText], the member mark [header], the owner mark [progressArea], the
     * lock [frameRoot], and the cover's frame [extraSlot], backdrop [panel] and image [listView].
     */
    class RoomPill(
        val rootLayout: LinearLayout,
        val actionPanel: TextView,
        val secondaryText: TextView,
        val header: View,
        val progressArea: View,
        val frameRoot: View,
        val extraSlot: View,
        val panel: View,
        val listView: ImageView,
    )

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityUserHomeBinding {
            val root = inflater.inflate(R.layout.activity_user_home, null, false) as CoordinatorLayout
            return ActivityUserHomeBinding(
                root,
                root.findViewById(R.id.user_home_app_bar),
                root.findViewById(R.id.user_home_self_header),
                root.findViewById(R.id.user_home_action_row),
                root.findViewById(R.id.user_home_add_friend),
                root.findViewById(R.id.user_home_call),
                root.findViewById(R.id.user_home_follow),
                root.findViewById(R.id.user_home_message),
                root.findViewById(R.id.user_home_content),
                root.findViewById(R.id.user_home_banner),
                root.findViewById(R.id.user_home_create_moment),
                root.findViewById(R.id.user_home_back),
                root.findViewById(R.id.user_home_edit),
                root.findViewById(R.id.user_home_avatar),
                root.findViewById(R.id.user_home_avatar_small),
                root.findViewById(R.id.user_home_follow_icon),
                root.findViewById(R.id.user_home_message_icon),
                root.findViewById(R.id.user_home_auth_badge),
                root.findViewById(R.id.user_home_cp_group),
                root.findViewById(R.id.user_home_info),
                LoadingSection(root.findViewById(R.id.user_home_loading)),
                RoomPill(
                    root.findViewById(R.id.user_home_room_pill),
                    root.findViewById(R.id.user_home_room_title_text),
                    root.findViewById(R.id.user_home_room_role_text),
                    root.findViewById(R.id.user_home_room_member_mark),
                    root.findViewById(R.id.user_home_room_owner_mark),
                    root.findViewById(R.id.user_home_room_lock),
                    root.findViewById(R.id.user_home_room_cover_frame),
                    root.findViewById(R.id.user_home_room_cover_backdrop),
                    root.findViewById(R.id.user_home_room_cover),
                ),
                root.findViewById(R.id.user_home_add_friend_spacer),
                root.findViewById(R.id.user_home_follow_spacer),
                root.findViewById(R.id.user_home_tabs),
                root.findViewById(R.id.user_home_toolbar),
                root.findViewById(R.id.user_home_cp_title_text),
                root.findViewById(R.id.user_home_cp_days_text),
                root.findViewById(R.id.user_home_follow_text),
                root.findViewById(R.id.user_home_message_text),
                root.findViewById(R.id.user_home_nickname_text),
                root.findViewById(R.id.user_home_presence_text),
                root.findViewById(R.id.user_home_title_text),
                root.findViewById(R.id.user_home_badges),
                root.findViewById(R.id.user_home_id_badge),
                root.findViewById(R.id.user_home_banner_shimmer),
                root.findViewById(R.id.user_home_profile_section),
                root.findViewById(R.id.user_home_cp_loop),
                root.findViewById(R.id.user_home_banner_empty),
                root.findViewById(R.id.user_home_pager),
                root.findViewById(R.id.user_home_presence_dot),
            )
        }
    }
}
