/*
 * Refreshes the free background list, first showing the disk cache when nothing is loaded and
 * showErrors is off. A failed fetch keeps what is shown, sets freeEmpty only if nothing is, and
 * toasts when showErrors is set.
 */
package app.conversation

import android.widget.Toast
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshBackgroundsCoroutine(
    activity: LantaRenBackgroundActivity,
    showErrors: Boolean,
) {
    if (activity.freeItems == null && !showErrors) {
        val cached = withContext(Dispatchers.IO) {
            readDiskCacheCoroutine(activity)
        }
        // Rechecks freeItems after the IO switch so a list set meanwhile is not overwritten by the
        // cache.
        if (!cached.isNullOrEmpty() && activity.freeItems == null) {
            activity.freeItems = cached
            activity.refreshUi()
        }
    }
    val loaded = withContext(Dispatchers.IO) {
        fetchBackgroundListCoroutine(activity)
    }
    if (loaded != null) {
        activity.freeItems = loaded
        activity.freeEmpty = false
    } else if (activity.freeItems == null) {
        activity.freeEmpty = true
    } else if (showErrors) {
        Toast.makeText(activity, 2131889885, Toast.LENGTH_SHORT).show()
    }
    activity.refreshUi()
    activity.finishPendingRefresh(AmountBreakdown.FREE)
}
