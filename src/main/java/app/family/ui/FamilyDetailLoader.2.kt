/*
 * Fetches a family's detail, caches it as a FamilyDetailRecord with the fetch time in c_2.h, and
 * binds it to the edit screen. The loading indicator shows only if the call outlasts 120 ms, and
 * the finally block cancels that delayed job and hides the indicator. On error a toast appears and
 * the activity finishes unless loadMyFamilyState() returns true.
 */
package app.family.ui

import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity
import app.family.FamilyDetailRecord
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun EditFamilyInfoActivity.loadFamilyDetail(familyId: Int) {
    coroutineScope<Unit> {
        var loadingJob: Job? = null
        try {
            loadingJob = launch {
                delay(120)
                setLoading(true)
            }
            val resp = familyApi.service.getFamilyDetail(localId)
            com.bumptech.glide.c_2.h = FamilyDetailRecord(
                familyId = familyId,
                localId = localId,
                dto = resp,
                cachedAt = System.currentTimeMillis()
            )
            bindFamilyDetail(resp)
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not handled as a failed fetch.
            throw e
        } catch (_: Exception) {
            Toast.makeText(
                this@loadFamilyDetail,
                getString(R.string.family_create_fetch_failed),
                Toast.LENGTH_SHORT
            ).show()
            if (!loadMyFamilyState()) {
                finish()
            }
        } finally {
            loadingJob?.cancel()
            setLoading(false)
        }
    }
}
