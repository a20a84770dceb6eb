/*
 * Lets the app bar be dragged only when the detail scroll view can scroll either way or the bar is
 * offset.
 */
package app.family.ui

import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import com.google.android.material.appbar.AppBarLayout

class AppBarScrollGuard(private val activity: FamilyDetailActivity) : AppBarLayout.Behavior.DragCallback() {
        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
            val canScrollDown = activity.binding.scrollView.canScrollVertically(1)
            val canScrollUp = activity.binding.scrollView.canScrollVertically(-1)
            // With no scrollable content, a bar whose top is not 0 can still be dragged back.
            return canScrollDown || canScrollUp || appBarLayout.top != 0
        }
    }
