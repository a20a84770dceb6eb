/*
 * Waits 250 ms and then turns on the activity's loading state; if the coroutine is cancelled
 * during the wait, loading is never shown.
 */
package app.family.ui

import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity
import kotlinx.coroutines.delay

class DelayedLoadingCoroutine(private val activity: EditFamilyInfoActivity) {
    suspend fun run() {
        delay(250L)
        activity.setLoading(true)
    }
}
