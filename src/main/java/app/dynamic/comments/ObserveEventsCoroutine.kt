package app.dynamic.comments

import app.feed.PostEvents
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity

// Collects post events until the coroutine is cancelled.
suspend fun observeEvents(activity: DynamicCommentsActivity) {
    // Each event is handled by a MessageInfo built with the activity and 20.
    PostEvents.postEvents.collect(MessageInfo(activity, 20))
}
