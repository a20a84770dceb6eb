package app.family.ui

import android.app.Activity
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import app.dispatch4.ReflectUtils
import app.util3.ImageLoaderHolder
import app.util3.ViewFinder

/**
 * kind selects which result extra triggers a room reload. The values 0, 1 and 3 each have their
 * own extra, and every other value shares one.
 */
class FamilyDetailListener(
    val activity: FamilyDetailActivity,
    val kind: Int
) : OnApplyWindowInsetsListener, ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                // Join requests reload on every result, including cancelled ones.
                activity.loadJoinRequests()
                // A missing extra counts as false, so only an OK result with the flag set reloads.
                if (result.resultCode == Activity.RESULT_OK &&
                    result.data?.getBooleanExtra("family_changed", false) == true) {
                    // The same five fields are cleared before the rooms reload in every branch.
                    app.family.FamilyDetailStateCache.state = null
                    app.family.FamilyDetailStateCache.record = null
                    ViewFinder.cachedView = null
                    ImageLoaderHolder.sdkInstance = null
                    ReflectUtils.cache = null
                    activity.loadRooms(showLoading = false, silent = false)
                }
            }
            1 -> {
                if (result.resultCode == Activity.RESULT_OK &&
                    result.data?.getBooleanExtra("family_members_changed", false) == true) {
                    app.family.FamilyDetailStateCache.state = null
                    app.family.FamilyDetailStateCache.record = null
                    ViewFinder.cachedView = null
                    ImageLoaderHolder.sdkInstance = null
                    ReflectUtils.cache = null
                    activity.loadRooms(showLoading = false, silent = false)
                }
            }
            3 -> {
                if (result.resultCode == Activity.RESULT_OK &&
                    result.data?.getBooleanExtra("family_info_changed", false) == true) {
                    app.family.FamilyDetailStateCache.state = null
                    app.family.FamilyDetailStateCache.record = null
                    ViewFinder.cachedView = null
                    ImageLoaderHolder.sdkInstance = null
                    ReflectUtils.cache = null
                    activity.loadRooms(showLoading = false, silent = false)
                }
            }
            else -> {
                if (result.resultCode == Activity.RESULT_OK &&
                    result.data?.getBooleanExtra("transfer_ownership_changed", false) == true) {
                    app.family.FamilyDetailStateCache.state = null
                    app.family.FamilyDetailStateCache.record = null
                    ViewFinder.cachedView = null
                    ImageLoaderHolder.sdkInstance = null
                    ReflectUtils.cache = null
                    activity.loadRooms(showLoading = false, silent = false)
                }
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusTop = insets.getInsets(1).top
        val navBottom = insets.getInsets(2).bottom
        val statusBarHeight = statusTop

        // Original paddings and height are cached on the first pass so insets are never added twice
        val headerLayout = activity.binding.headerContainer
        // pendingFamilyId holds the header's original top padding. Example: 16 with a 24 status
        // bar gives 40 on every pass, never 64.
        val headerPaddingTop = activity.pendingFamilyId ?: run {
            val realPadding = headerLayout.paddingTop
            activity.pendingFamilyId = realPadding
            realPadding
        }
        headerLayout.setPadding(
            headerLayout.paddingLeft,
            headerPaddingTop + statusBarHeight,
            headerLayout.paddingRight,
            headerLayout.paddingBottom
        )

        val toolbar = activity.binding.toolbar
        // pendingLeaveId holds the toolbar's original height. The status bar is added to both the
        // top padding and the height, e.g. 56 + 24 = 80.
        val baseSize = activity.pendingLeaveId ?: run {
            val realSize = toolbar.layoutParams.height
            activity.pendingLeaveId = realSize
            realSize
        }
        val totalHeight = baseSize + statusBarHeight
        toolbar.setPadding(
            toolbar.paddingLeft,
            statusBarHeight,
            toolbar.paddingRight,
            toolbar.paddingBottom
        )
        val lp = toolbar.layoutParams
        // Layout params are reassigned only on a change, since assigning them requests a new
        // layout.
        if (lp.height != totalHeight) {
            lp.height = totalHeight
            toolbar.layoutParams = lp
        }

        val footer = activity.binding.bottomBar.root
        val hasFooter = footer.visibility == View.VISIBLE

        val scrollView = activity.binding.scrollView
        val scrollPaddingBottom = activity.pendingJoinFamilyId ?: run {
            val realPadding = scrollView.paddingBottom
            activity.pendingJoinFamilyId = realPadding
            realPadding
        }
        // A visible footer carries the navigation inset itself, so the scroll view adds it only
        // when the footer is hidden.
        scrollView.setPadding(
            scrollView.paddingLeft,
            scrollView.paddingTop,
            scrollView.paddingRight,
            scrollPaddingBottom + if (!hasFooter) navBottom else 0
        )

        // The footer always adds the navigation inset, even when it is hidden.
        val footerPaddingBottom = activity.pendingCreateId ?: run {
            val realPadding = footer.paddingBottom
            activity.pendingCreateId = realPadding
            realPadding
        }
        footer.setPadding(
            footer.paddingLeft,
            footer.paddingTop,
            footer.paddingRight,
            footerPaddingBottom + navBottom
        )
        // Insets are returned unconsumed, so child views still receive them.
        return insets
    }
}
