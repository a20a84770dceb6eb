package app.family.ui

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import app.dispatch4.ReflectUtils
import app.util3.ImageLoaderHolder
import app.util3.ViewFinder
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.FamilyRequestsActivity

/**
 * Answers the given join request; on success the cached family data is dropped and the activity finishes.
 */
internal suspend fun FamilyRequestsActivity.respondJoinRequest(applyId: Int) {
    try {
        val (ok, msg2) = viewModel.respondToJoinRequest(familyId, applyId)
        if (ok) {
            // Every cached family view is cleared before finishing, so the next screen reloads
            // instead of showing stale data.
            android.support.v4.media.session.b_2.a = null
            com.bumptech.glide.c_2.h = null
            ViewFinder.cached = null
            ImageLoaderHolder.cached = null
            ReflectUtils.cachedSnapshot = null
            familyChanged = true
            // The caller learns of the change through RESULT_OK and the "family_changed" extra.
            setResult(Activity.RESULT_OK, Intent().putExtra("family_changed", true))
            finishWithChange(true)
        } else {
            onRespondFailed(msg2)
        }
    } catch (e: Exception) {
        // A thrown error shows the generic fetch-failed text and restores the pending action state
        // for a retry.
        Toast.makeText(this@respondJoinRequest, R.string.family_fetch_failed, Toast.LENGTH_SHORT).show()
        restorePendingActionState()
    }
}
