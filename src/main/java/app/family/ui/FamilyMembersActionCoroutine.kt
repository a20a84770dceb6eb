package app.family.ui

import android.widget.Toast
import app.cache.MemberCache
import app.util3.FamilyCache
import app.util3.ViewUtils
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.FamilyMembersActivity

internal suspend fun FamilyMembersActivity.updateMemberRoleAndReload(request: PendingRoleUpdate) {
    try {
        val result = viewModel.updateMemberRole(
            familyId,
            request.userId,
        )
        // result.first reports success; result.second carries the error passed to handleLoadError.
        if (result.first) {
            membersChanged = true
            // Clears cached state before reloading.
            app.family.FamilyDetailStateCache.state = null
            app.family.FamilyDetailStateCache.record = null
            ViewUtils.cachedFamily = null
            FamilyCache.value = null
            MemberCache.value = null
            loadMembers(initialLoad = false, showErrorToast = false)
        } else {
            handleLoadError(result.second)
        }
    } catch (e: Exception) {
        Toast.makeText(this@updateMemberRoleAndReload, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
        clearCachesAndReload()
    }
}
