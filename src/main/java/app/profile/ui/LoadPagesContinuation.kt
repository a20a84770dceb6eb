package app.profile.ui

import app.feed.PostEvents
import kotlinx.coroutines.CoroutineScope

fun RelationshipCardsFragment.loadPages(postId: Int): suspend CoroutineScope.() -> Unit = {
    val detail = runCatching { repo.fetchPostDetail(postId) }.getOrNull()
    if (detail != null) {
        PostEvents.publish(detail)
    } else {
        // As the feed does when an edited post can't be fetched: the list loads again.
        reload()
    }
}
