/*
 * Loads the signed-in user's active avatar frames into effectStateDefault, showing a fresh cached
 * list first when one exists and then replacing it with the network result, which is written back
 * through LookCacheStore. isBusy is set on entry and cleared in finally, so a call made while
 * another is running returns at once. A missing user or any thrown exception ends in the fallback
 * state from createItemWithTime, with isInitialized set and homeEffectsPending cleared.
 */
package app.caldelia

import app.cache.LookCacheStore
import app.session2.UserSession2

class StyleListLoader(
    private val viewModel: LookViewModel,
    private val requestId: Long,
    private val forceRefresh: Boolean,
) {
    suspend fun load() {
        if (viewModel.isBusy) return
        viewModel.isBusy = true
        val userId = UserSession2.getUserId(viewModel.getApplication())
        if (userId == null) {
            viewModel.isInitialized = true
            viewModel.homeEffectsPending = false
            viewModel.effectStateDefault.value = LookViewModel.createItemWithTime(viewModel, requestId)
            viewModel.isBusy = false
            return
        }

        // The cached entry is dropped when it belongs to another user or is older than five minutes
        var entry = LookCacheStore.effectCache
        // Clearing the shared slot also discards the id style list kept in the same entry and read
        // by WornStyleLoader, so a stale or foreign entry is dropped for both loaders.
        if (entry != null && (entry.userId != userId || System.currentTimeMillis() - entry.updatedAtMs > 300000L)) {
            LookCacheStore.effectCache = null
            entry = null
        }

        val cached = entry?.styleList.takeIf { !forceRefresh }
        val cache = cached
        if (cache != null) {
            viewModel.effectStateDefault.value = LookState.LoadSuccess(
                items = cache,
                refreshTick = requestId,
            )
        }

        // With forceRefresh the cache is never used, so loading appears only when no successful
        // list is already on screen; without it, loading appears only on a cache miss.
        if (!forceRefresh || viewModel.effectStateDefault.value !is LookState.LoadSuccess) {
            if (cached == null) {
                viewModel.effectStateDefault.value = LookState.LoadingState(refreshTick = requestId)
            }
        }

        try {
            val me = viewModel.client.fetchMyProfile()
            // scrollOffset takes the worn frame id and is read below to mark which mapped item is
            // selected.
            viewModel.scrollOffset = me.avatarFrameId
            viewModel.pageIndex = me.carId
            viewModel.pageSize = me.chatBubbleId

            val effects = viewModel.client.fetchAvatarFrames(userId)
            val activeEffects = effects
                .filter { it.isActive }
                .map {
                    LookFrameItem(
                        lookId = it.id,
                        itemName = it.name,
                        svgaUrl = it.img,
                        expiresAt = it.expiresAt,
                        isOwnedActive = it.isActive,
                        isSelected = it.id == viewModel.scrollOffset,
                    )
                }

            viewModel.isInitialized = true
            viewModel.homeEffectsPending = false
            viewModel.effectStateDefault.value = LookState.LoadSuccess(
                items = activeEffects,
                refreshTick = requestId,
            )

            LookCacheStore.saveStyleList(userId, activeEffects)
        } catch (_: Exception) {
            viewModel.isInitialized = true
            viewModel.homeEffectsPending = false
            viewModel.effectStateDefault.value = LookViewModel.createItemWithTime(viewModel, requestId)
        } finally {
            viewModel.isBusy = false
        }
    }
}
