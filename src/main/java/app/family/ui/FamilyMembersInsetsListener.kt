/*
 * Handles results and window insets for FamilyMembersActivity. An OK result flagged with
 * family_members_changed or family_changed marks the members as changed, clears the shared family
 * caches and reloads the member list. Insets pad the header top by the status bar and the list
 * bottom by the navigation bar.
 */
package app.family.ui

import shared.FamilyRoomsStore
import store.FamilyRequestsStore
import state.FamilyMembersCache
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.solvifen.app.feature.family.ui.FamilyMembersActivity

class FamilyMembersInsetsListener(val activity: FamilyMembersActivity) : OnApplyWindowInsetsListener, ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == -1) {
            val data = result.data
            // Either flag is enough; family_changed is only checked when the first extra is
            // missing or false.
            if (data == null || !data.getBooleanExtra("family_members_changed", false)) {
                val data1 = result.data
                if (data1 == null || !data1.getBooleanExtra("family_changed", false)) {
                    return
                }
            }
            activity.membersChanged = true
            // Drop cached data so it is loaded again.
            app.family.FamilyDetailStateCache.state = null
            app.family.FamilyDetailStateCache.record = null
            FamilyRoomsStore.snapshot = null
            FamilyRequestsStore.snapshot = null
            FamilyMembersCache.entry = null
            // The caches are nulled before this call, so anything loadMembers reads from them
            // finds null.
            activity.loadMembers(true, false)
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Type 1: status bars, type 2: navigation bars.
        val statusInsets = insets.getInsets(1)
        val navInsets = insets.getInsets(2)
        // pendingSelection keeps the header's top padding from before any insets, saved on the
        // first pass, so repeated inset dispatches do not add the status inset twice.
        val paddingTop = activity.pendingSelection ?: activity.binding.headerLayout.getPaddingTop()
        activity.pendingSelection = paddingTop
        val header = activity.binding.headerLayout
        header.setPadding(header.getPaddingLeft(), paddingTop + statusInsets.top, activity.binding.headerLayout.getPaddingRight(), activity.binding.headerLayout.getPaddingBottom())
        // pendingOffset does the same for the list's bottom padding: a base of 8 with a 48 px
        // navigation bar gives 56 on every pass.
        val paddingBottom = activity.pendingOffset ?: activity.binding.membersList.getPaddingBottom()
        activity.pendingOffset = paddingBottom
        val list = activity.binding.membersList
        list.setPadding(list.getPaddingLeft(), activity.binding.membersList.getPaddingTop(), activity.binding.membersList.getPaddingRight(), paddingBottom + navInsets.bottom)
        return insets
    }
}
