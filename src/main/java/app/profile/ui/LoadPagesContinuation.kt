package app.profile.ui

import app.feed.PostEvents
import kotlinx.coroutines.CoroutineScope

fun RelationshipCardsFragment.loadPages(postId: Int): suspend CoroutineScope.() -> Unit = {
    val detail = runCatching { repo.fetchPostDetail(postId) }.getOrNull()
    if (detail != null) {
        PostEvents.dispatch(detail)
    } else {
        onLoadFailed()
    }
}
