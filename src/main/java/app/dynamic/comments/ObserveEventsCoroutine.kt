package app.dynamic.comments

import app.feed.PostEvents
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity

// Collects post events until the coroutine is cancelled.
suspend fun observeEvents(activity: DynamicCommentsActivity) {
    // Each event is handled by the screen's CommentsPostEvents.
    PostEvents.postEvents.collect(CommentsPostEvents(activity))
}
