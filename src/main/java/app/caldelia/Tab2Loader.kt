package app.caldelia

import android.app.Application
import app.session2.UserSession2
import app.util5.PathParser
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the user's chat bubbles (the look screen's bubble tab) into avatarState, serving a fresh
 * cache first unless [forceRefresh]; avatarRefreshing keeps a second load from running while one is
 * in flight. The worn bubble is the profile's chat bubble.
 */
class Tab2Loader(
    private val viewModel: LookViewModel,
    private val refreshTick: Long,
    private val forceRefresh: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (viewModel.avatarRefreshing) return
        viewModel.avatarRefreshing = true
        try {
            val userId = UserSession2.getUserId(viewModel.getApplication<Application>())
            if (userId == null) {
                viewModel._avatarState.value = viewModel.errorStateAt(refreshTick)
                return
            }
            val cached = PathParser.getValidCachedStats(userId)?.bubbles
            if (!forceRefresh && cached != null) {
                viewModel._avatarState.value = Success(cached, refreshTick)
            } else if (!forceRefresh || viewModel.avatarState.value !is Success) {
                viewModel._avatarState.value = LoadingState(refreshTick)
            }
            val worn = viewModel.client.fetchMyProfile().chatBubbleId
            viewModel.avatarId = worn
            val items = viewModel.client.fetchChatBubbles(userId).map {
                CaldeLiaBubbleItem(it.id, it.name, it.img.orEmpty(), it.bubbleUrl, it.expiresAt, it.isActive, it.id == worn)
            }
            viewModel._avatarState.value = Success(items, refreshTick)
            PathParser.cacheStatsSlotC(userId, ArrayList(items))
        } catch (e: Exception) {
            viewModel._avatarState.value = viewModel.errorStateAt(refreshTick)
        } finally {
            viewModel.avatarLoaded = true
            viewModel.avatarStale = false
            viewModel.avatarRefreshing = false
        }
    }
}
