/*
 * Applies a change for a family request through the view model and reacts to its outcome. A true
 * result clears the shared family caches, marks the activity as changed and finishes it with a
 * result. A false result hands the message to onApplyChangeFailed, and an exception shows a toast
 * and restores the pending action state.
 */
package app.family.ui

import shared.FamilyRoomsStore
import store.FamilyRequestsStore
import state.FamilyMembersCache
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.FamilyRequestsActivity
import kotlin.coroutines.cancellation.CancellationException

/**
 * Applies the change for the given request; on success the cached family data is dropped and the activity finishes.
 */
internal suspend fun FamilyRequestsActivity.applyFamilyChange(applyId: Int) {
    try {
        val (ok, msg2) = viewModel.applyChange(familyId, applyId)
        if (ok) {
            app.family.FamilyDetailStateCache.state = null
            app.family.FamilyDetailStateCache.record = null
            FamilyRoomsStore.snapshot = null
            FamilyRequestsStore.snapshot = null
            FamilyMembersCache.entry = null
            familyChanged = true
            setResult(Activity.RESULT_OK, Intent().putExtra("family_changed", true))
            finishWithChange(true)
        } else {
            onApplyChangeFailed(msg2)
        }
    } catch (e: CancellationException) {
        // Cancellation is passed on so the generic handler below doesn't show an error toast for
        // it.
        throw e
    } catch (e: Exception) {
        Toast.makeText(this@applyFamilyChange, R.string.family_fetch_failed, Toast.LENGTH_SHORT).show()
        restorePendingActionState()
    }
}
