/*
 * Fetches up to 100 active voice rooms for the activity's family and shows them, then refreshes a
 * matching cached entry. The cache is read and written only when page is above zero and the entry
 * belongs to this page and family. On failure, when useCacheOnError is set, the rooms from that
 * entry are shown instead.
 */
package app.family.ui

import android.support.v4.media.session.b_2
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

internal class FamilyDetailLoader4(
    private val activity: FamilyDetailActivity,
    private val page: Int,
    private val useCacheOnError: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val rooms = activity.viewModel.getActiveVoiceRooms(activity.familyId, 100)
            activity.showRooms(rooms)
            val cached = if (page > 0) {
                val familyId = activity.familyId
                // A cached entry only counts for this page and family and while it is at most five minutes old
                b_2.a?.takeIf { it.page == page && it.familyId == familyId }
                    ?.takeIf { System.currentTimeMillis() - it.updatedAtMs <= 300000L }
            } else {
                null
            }
            if (cached != null) {
                // Only an existing fresh entry is rewritten, with a new timestamp that restarts
                // its five-minute window; no entry is created when none matches.
                b_2.a = cached.copyWith(rooms = rooms, updatedAtMs = System.currentTimeMillis())
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of falling into the general
            // handler below.
            throw CancellationException()
        } catch (e: Exception) {
            if (useCacheOnError) {
                val cachedRooms = if (page > 0) {
                    val familyId = activity.familyId
                    b_2.a?.takeIf { it.page == page && it.familyId == familyId }
                        ?.takeIf { System.currentTimeMillis() - it.updatedAtMs <= 300000L }
                        ?.rooms
                } else {
                    null
                }.orEmpty()
                // An empty or missing cache leaves whatever is already on screen untouched.
                if (cachedRooms.isNotEmpty()) {
                    activity.showRooms(cachedRooms)
                }
            }
        }
    }
}
