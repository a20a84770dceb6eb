package app.dynamic.comments

import app.feed.PostEvents
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity

// Reloads the post and publishes it; any failure is ignored.
suspend fun fetchDynamicDetail(activity: DynamicCommentsActivity, postId: Int) {
    // runCatching also swallows cancellation, so a cancelled reload just publishes nothing.
    val updated = runCatching { activity.repository.fetchPostDetail(postId) }.getOrNull()
    if (updated != null) {
        PostEvents.publish(updated)
    }
}
