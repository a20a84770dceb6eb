package section

import android.content.Context
import app.network.ApiClient
import app.network.MomentApi
import app.session2.UserSession2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The moments notices source: holds the unread notice count that the main screen's bottom bar and
 * the feed show, and refreshes it from the moments API.
 */
object SectionSource {
    /** Unread notice count; the session resets it to 0 on logout. */
    val sectionFlow = MutableStateFlow(0)

    /** The count as the main screen reads it (MainEventCollector kind 0 takes a number). */
    val flow: StateFlow<Int> = sectionFlow.asStateFlow()

    /** The same count as the feed reads it. */
    val sections: StateFlow<Int> get() = flow

    private val lock = Mutex()

    /** Fetches the unread notice count; a missing session gives 0, a negative count 0. */
    suspend fun fetchDetails(context: Context?): Int {
        val app = context?.applicationContext ?: return 0
        val userId = UserSession2.currentUserId(app) ?: return 0
        val api = ApiClient.retrofit(app).create(MomentApi::class.java)
        return api.getUnreadNoticeCount(userId).unread_count.coerceAtLeast(0)
    }

    /** One refresh at a time: fetches the count and publishes it. */
    suspend fun fetchPage(context: Context?): Int {
        val mutex = lock
        return mutex.withLock {
            val count = fetchDetails(context)
            sectionFlow.value = count
            count
        }
    }

    /** Startup refresh; a failed fetch keeps the current count. */
    suspend fun load(context: Context) {
        try {
            fetchPage(context)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
        }
    }
}
