/*
 * Loads the user's active id styles into idStyleState, using the same cache-then-network flow as
 * the avatar frame loader but guarded by hasError and stored in the idStyleList of the shared
 * cache entry. It also builds one preview string from the profile, which every item shares. It
 * sets idStyleId to the worn style and marks that item selected. Failures publish the fallback
 * state from createItemWithTime, and hasError is cleared in finally whatever the outcome.
 */
package app.caldelia

import app.cache.LookCacheStore
import app.image.ImageLoader
import app.session2.UserSession2

class WornStyleLoader(
    private val viewModel: LookViewModel,
    private val requestId: Long,
    private val forceRefresh: Boolean,
) {
    suspend fun load() {
        if (viewModel.hasError) return
        viewModel.hasError = true
        val userId = UserSession2.getUserId(viewModel.getApplication())
        if (userId == null) {
            viewModel.idStyleReady = true
            viewModel.idStyleLoading = false
            viewModel.idStyleState.value = LookViewModel.createItemWithTime(viewModel, requestId)
            viewModel.hasError = false
            return
        }

        // The cached entry is dropped when it belongs to another user or is older than five minutes
        var entry = LookCacheStore.effectCache
        if (entry != null && (entry.userId != userId || System.currentTimeMillis() - entry.updatedAtMs > 300000L)) {
            LookCacheStore.effectCache = null
            entry = null
        }

        val cached = entry?.idStyleList.takeIf { !forceRefresh }
        val cache = cached
        if (cache != null) {
            viewModel.idStyleState.value = LookState.LoadSuccess(
                items = cache,
                refreshTick = requestId,
            )
        }

        if (!forceRefresh || viewModel.idStyleState.value !is LookState.LoadSuccess) {
            if (cached == null) {
                viewModel.idStyleState.value = LookState.LoadingState(refreshTick = requestId)
            }
        }

        try {
            // Any failure of the profile fetch or URL build is swallowed here so the style list
            // still loads; a failed or empty result falls back to the numeric user id, e.g. "42"
            // for userId 42.
            val previewId = runCatching {
                val me = viewModel.client.fetchMyProfile()
                val idSource = me.userId.ifEmpty { me.id }
                ImageLoader.buildAvatarUrl(
                    idSource,
                    me.getDisplayShowId(),
                    me.showId,
                )
            }.getOrNull().orEmpty().ifEmpty { userId.toString() }

            // Ids of zero or below skip the request and give an empty list, which is still
            // published as a successful load.
            val idStyles = if (userId <= 0) {
                emptyList()
            } else {
                viewModel.client.api.fetchIdStyles(userId)
            }
            val activeIdStyles = idStyles.filter { it.is_active }
            // Only the first worn style counts; with none, idStyleId becomes 0 and no item is
            // selected unless one has id 0.
            val wornText = activeIdStyles.firstOrNull { it.is_worn }
            viewModel.idStyleId = wornText?.id ?: 0
            val activeItems = activeIdStyles.map {
                IdStyleItem(
                    effectId = it.id,
                    name = it.name,
                    style = it.style,
                    previewId = previewId,
                    expiresAt = it.expires_at,
                    isOwnedActive = it.is_active,
                    isSelected = it.id == viewModel.idStyleId,
                )
            }

            viewModel.idStyleReady = true
            viewModel.idStyleLoading = false
            viewModel.idStyleState.value = LookState.LoadSuccess(
                items = activeItems,
                refreshTick = requestId,
            )

            // copy replaces only the user, timestamp and idStyleList, so other lists in the entry
            // returned by cachedEntry are kept.
            val current = LookCacheStore.cachedEntry(userId) ?: LookCache(userId = userId)
            LookCacheStore.effectCache = current.copy(
                userId = userId,
                updatedAtMs = System.currentTimeMillis(),
                idStyleList = activeItems,
            )
        } catch (_: Exception) {
            viewModel.idStyleReady = true
            viewModel.idStyleLoading = false
            viewModel.idStyleState.value = LookViewModel.createItemWithTime(viewModel, requestId)
        } finally {
            viewModel.hasError = false
        }
    }
}
