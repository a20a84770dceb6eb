package app.chat2

import app.feed.PostEvents
import app.post.DynamicPostModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

// Fetches the post; on success it is posted, on any failure the selected tab is reloaded.
internal class RepoLoadJob(private val owner: FeedFragment, private val roomId: Int) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Any exception from the fetch other than cancellation becomes null and takes the reload
        // path.
        val post: DynamicPostModel? = runCatching {
            owner.repo.fetchPostDetail(roomId)
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        if (post != null) {
            PostEvents.publish(post)
        } else {
            // Reloads whatever tab is selected now, which may differ from the one at launch.
            owner.loadTab(owner.selectedTab, false)
        }
    }
}
