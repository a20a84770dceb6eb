/*
 * Handles every button on the user home screen through one click listener, where the constructor
 * type picks the action. Most branches read or set flags on UserHomeActivity (isFollowing,
 * isBlocked, isBlockedByTarget, hasPendingRequest, isStartingCall). Long-running actions disable
 * their button, set a flag, and then launch a coroutine in the activity's lifecycleScope. The menu
 * branch builds a popup whose items hand off to UserHomeMenuClickListener and
 * PopupMenuClickListener.
 */
package app.profile.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import app.session2.UserSession2 as UserSession
import com.solvifen.app.R
import com.solvifen.app.feature.dynamic.create.DynamicCreatePostActivity
import app.util3.ImageLoaderHolder
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import kotlinx.coroutines.launch

class UserHomeClickListener(
    private val activity: UserHomeActivity,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Each branch returns on its own. Any type not listed falls to the else branch, which
        // refreshes stats.
        when (type) {
            0 -> {
                activity.finish()
                return
            }
            1 -> {
                // The result is delivered to whatever callback is registered with
                // buyMerchantHubLauncher.
                activity.buyMerchantHubLauncher.launch(Intent(activity, EditProfileActivity::class.java))
                return
            }
            2 -> {
                // Without a session user id, no popup is shown.
                val currentUserId = UserSession.getUserId(activity) ?: return
                // isBlocked also decides, in UserHomeMenuClickListener, whether the title action
                // runs at once or asks for confirmation first.
                val titleRes = if (activity.isBlocked) R.string.menu_refresh_failed else R.string.menu_refresh
                // Inflated against the root for layout params but not attached, because the
                // PopupWindow takes ownership of the view. The cast throws if pagerView is not a
                // CoordinatorLayout.
                val popupView = LayoutInflater.from(activity).inflate(
                    R.layout.layout_popup_menu,
                    (activity.binding.pagerView as CoordinatorLayout).rootView as? ViewGroup,
                    false
                )
                val titleView = popupView.findViewById<TextView>(R.id.tv_menu_title)
                val reportView = popupView.findViewById<TextView>(R.id.tv_menu_report)
                val refreshApi2View = popupView.findViewById<TextView>(R.id.tv_menu_refresh_api2)
                val refreshApi2Divider = popupView.findViewById<View>(R.id.v_menu_refresh_api2_divider)
                val refreshApi3View = popupView.findViewById<TextView>(R.id.tv_menu_refresh_api3)
                val refreshApi3Divider = popupView.findViewById<View>(R.id.v_menu_refresh_api3_divider)
                titleView.text = activity.getString(titleRes)
                reportView.text = activity.getString(R.string.menu_report)
                // The second item and its divider appear only while following. The third item and
                // its divider appear only when isBlockedByTarget is set.
                if (activity.isFollowing) {
                    refreshApi2View.visibility = View.VISIBLE
                    refreshApi2Divider.visibility = View.VISIBLE
                    refreshApi2View.text = activity.getString(R.string.menu_refresh_api2)
                } else {
                    refreshApi2View.visibility = View.GONE
                    refreshApi2Divider.visibility = View.GONE
                }
                if (activity.isBlockedByTarget) {
                    refreshApi3View.visibility = View.VISIBLE
                    refreshApi3Divider.visibility = View.VISIBLE
                    refreshApi3View.text = activity.getString(R.string.menu_refresh_api3)
                } else {
                    refreshApi3View.visibility = View.GONE
                    refreshApi3Divider.visibility = View.GONE
                }
                // Being focusable and outside-touchable, the popup dismisses on a tap outside it.
                val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                    isOutsideTouchable = true
                    elevation = activity.resources.getDimension(R.dimen.popup_menu_elevation)
                }
                // The title and third item receive the user id with action indexes 0 and 1. The
                // report and second items use indexes 0 and 1 of PopupMenuClickListener.
                titleView.setOnClickListener(UserHomeMenuClickListener(popupWindow, activity, currentUserId, 0))
                reportView.setOnClickListener(PopupMenuClickListener(popupWindow, activity, 0))
                refreshApi2View.setOnClickListener(PopupMenuClickListener(popupWindow, activity, 1))
                refreshApi3View.setOnClickListener(UserHomeMenuClickListener(popupWindow, activity, currentUserId, 1))
                // With WRAP_CONTENT the popup has no size before it is shown, so it is measured
                // unconstrained to learn its natural width.
                popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val measuredWidth = popupView.measuredWidth
                // Right-align the popup with its anchor
                val anchor = activity.binding.tabTitleView as ImageView
                // For an anchor 48px wide and a popup 200px wide, the x offset is -152, which
                // lines up both right edges.
                popupWindow.showAsDropDown(anchor, anchor.width - measuredWidth, 0)
                return
            }
            3 -> {
                activity.startActivity(ImageLoaderHolder.createWebIntent(activity, "CP", "/features/cp"))
                return
            }
            4 -> {
                // Already following makes this a no-op. The container is disabled before launching
                // so repeated taps cannot start a second toggle.
                if (!activity.isFollowing) {
                    val currentUserId = UserSession.getUserId(activity) ?: return
                    activity.binding.tabContainer.isEnabled = false
                    activity.lifecycleScope.launch {
                        activity.toggleFollow(currentUserId)
                    }
                }
                return
            }
            5 -> {
                // Ignores taps while an earlier request is still in flight.
                if (activity.hasPendingRequest) return
                if (activity.isBlocked) {
                    Toast.makeText(activity, R.string.menu_refresh_pending, Toast.LENGTH_SHORT).show()
                    return
                }
                // The footer is dimmed, the pending flag is set, and isFollowing is marked true on
                // the state copy before checkFriendStatus runs. This is a separate field from
                // activity.isFollowing.
                if (!activity.isBlockedByTarget) {
                    val currentUserId = UserSession.getUserId(activity) ?: return
                    activity.binding.footerLayout.isEnabled = false
                    activity.binding.footerLayout.alpha = 0.4f
                    activity.hasPendingRequest = true
                    val model = activity.currentUserState
                    activity.currentUserState = model?.copy(isFollowing = true)
                    activity.lifecycleScope.launch {
                        activity.checkFriendStatus(currentUserId, activity)
                    }
                    return
                }
                // Reached only when the target has blocked this user.
                Toast.makeText(activity, R.string.menu_refresh_api2_pending, Toast.LENGTH_SHORT).show()
                return
            }
            6 -> {
                val profile = activity.currentUserState ?: return
                // Opens a chat with the viewed user, using the loaded profile's nickname and head
                // image.
                activity.startActivity(ChatMessagesActivity.createIntentDefault(activity, activity.userId, profile.nickName, profile.headImage, null))
                return
            }
            7 -> {
                // isStartingCall acts as a busy guard here: set before launching, and the call
                // button disabled (CallStarter enables it again), so the action runs once.
                if (activity.isStartingCall) return
                val profile = activity.currentUserState ?: return
                val currentUserId = UserSession.getUserId(activity) ?: return
                // Calling yourself is ignored. This check runs before the busy flag is set, so the
                // flag is not left stuck.
                if (currentUserId == activity.userId) return
                activity.isStartingCall = true
                activity.binding.sectionState.isEnabled = false
                activity.lifecycleScope.launch {
                    activity.startCall(currentUserId, profile, activity)
                }
                return
            }
            8 -> {
                activity.dialEntranceCallLauncher.launch(Intent(activity, DynamicCreatePostActivity::class.java))
                return
            }
            else -> {
                // Uses the viewed user's id, not the session user's.
                activity.viewModel.refreshUserStats(activity.userId)
                return
            }
        }
    }
}
