/*
 * Unblocks one user through the API, then mirrors the change locally. The activity's list drops
 * that user and the adapter gets the new list. The content view's visibility follows emptiness,
 * and the cache is rewritten on the IO dispatcher. Nothing local changes unless the API call
 * returns.
 */
package app.settings.ui

import android.view.View
import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.BlacklistActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BlacklistLoadCoroutine(
    private val activity: BlacklistActivity,
    private val targetId: Int,
) {
    suspend fun run() {
        try {
            activity.lazyLoader.value
                .api
                .removeFromBlacklist(targetId, activity.accountId)
            activity.blockedUsers = activity.blockedUsers.filterNot { it.userId == targetId }
            activity.adapter.submitList(activity.blockedUsers)
            // The content view is visible only when no blocked users remain.
            activity.binding.content.setVisibility(if (activity.blockedUsers.isEmpty()) View.VISIBLE else View.GONE)
            val accountId = activity.accountId
            val blockedUsers = activity.blockedUsers
            // The account id and list are read before switching dispatchers, so the writer gets
            // the values from this point.
            withContext(Dispatchers.IO) {
                BlacklistCacheWriter(activity, accountId, blockedUsers).run()
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            Toast.makeText(activity, activity.getString(R.string.unblock_user_failed), Toast.LENGTH_SHORT).show()
        }
    }
}
