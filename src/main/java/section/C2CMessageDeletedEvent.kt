package section

import androidx.lifecycle.lifecycleScope
import app.network.ApiClient
import app.network.MomentApi
import app.session2.UserSession2
import com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The notices screen's first-load hook (loadNoticesSuspend runs it once, after the first page of any
 * tab has loaded): the viewer has now seen the notices, so the server marks them seen
 * (`notifications/seen`) and the unread count that the bottom bar and the feed show
 * ([SectionSource]) takes the count it answers. A failed call keeps the count as it is.
 */
object C2CMessageDeletedEvent {
    fun onFirstLoad(activity: MomentNoticesActivity) {
        val app = activity.applicationContext
        activity.lifecycleScope.launch {
            try {
                val userId = UserSession2.currentUserId(app) ?: return@launch
                val api = ApiClient.retrofit(app).create(MomentApi::class.java)
                SectionSource.sectionFlow.value = api.markNoticesSeen(userId).unread_count.coerceAtLeast(0)
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
            }
        }
    }
}
