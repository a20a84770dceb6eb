package app.caldelia

import android.app.Application
import app.session2.UserSession2
import app.util5.PathParser
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the user's avatar frames (the look screen's frames tab) into frameState, serving a fresh
 * cache first unless [forceRefresh]; isRefreshing keeps a second load from running while one is in
 * flight. The worn frame is the profile's avatar frame.
 */
class Tab1Loader(
    private val viewModel: LookViewModel,
    private val refreshTick: Long,
    private val forceRefresh: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (viewModel.isRefreshing) return
        viewModel.isRefreshing = true
        try {
            val userId = UserSession2.getUserId(viewModel.getApplication<Application>())
            if (userId == null) {
                viewModel._frameState.value = viewModel.errorStateAt(refreshTick)
                return
            }
            val cached = PathParser.getValidCachedStats(userId)?.frames
            if (!forceRefresh && cached != null) {
                viewModel._frameState.value = FramesSuccess(cached, refreshTick)
            } else if (!forceRefresh || viewModel.frameState.value !is FramesSuccess) {
                viewModel._frameState.value = LoadingState(refreshTick)
            }
            val worn = viewModel.client.fetchMyProfile().avatarFrameId
            viewModel.frameId = worn
            val items = viewModel.client.fetchAvatarFrames(userId).map {
                LookFrameItem(it.id, it.name, it.img, it.expiresAt, it.isActive, it.id == worn)
            }
            viewModel._frameState.value = FramesSuccess(items, refreshTick)
            PathParser.cacheStatsSlotB(userId, ArrayList(items))
        } catch (e: Exception) {
            viewModel._frameState.value = viewModel.errorStateAt(refreshTick)
        } finally {
            viewModel.hasLoaded = true
            viewModel.forceRefresh = false
            viewModel.isRefreshing = false
        }
    }
}
