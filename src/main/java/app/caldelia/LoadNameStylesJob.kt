/*
 * Fills _nameStyleState for one refresh tick. It shows cached styles or a loading state first,
 * then fetches the profile nickname and the style list. It keeps only active styles and maps them
 * to items whose preview text is the nickname. Finally it publishes and caches the list. After the
 * guard passes, every exit sets nameStyleReady and clears nameStyleLoading.
 */
package app.caldelia

import android.app.Application
import app.session2.UserSession2
import app.util5.PathParser
import com.solvifen.app.core.network.model.NameStyleSummaryDto

/**
 * Loads the user's active name styles into nameStyleState, serving a fresh cache first; nameStyleRefreshing
 * keeps a second call from running while one is in flight.
 */
internal suspend fun loadNameStyles(
    viewModel: LookViewModel,
    refreshTick: Long,
    forceRefresh: Boolean
) {
    // A call made while another is in flight returns at once. The flag is cleared in the no-user
    // branch and in finally.
    if (!viewModel.nameStyleRefreshing) {
        viewModel.nameStyleRefreshing = true
        val userId = UserSession2.getUserId(viewModel.getApplication<Application>()) ?: run {
            viewModel.nameStyleReady = true
            viewModel.nameStyleLoading = false
            viewModel._nameStyleState.value = viewModel.errorStateAt(refreshTick)
            viewModel.nameStyleRefreshing = false
            return
        }
        // Cached styles are dropped when they belong to another user or are older than five minutes.
        val userCache = PathParser.getValidCachedStats(userId)
        // A cache hit is shown immediately, but the network fetch below still runs and replaces
        // it.
        if (!forceRefresh && userCache?.nameStyles != null) {
            viewModel._nameStyleState.value = LoadSuccess(refreshTick, userCache.nameStyles)
        } else if (!forceRefresh || viewModel.nameStyleState.value !is LoadSuccess) {
            viewModel._nameStyleState.value = LoadingState(refreshTick)
        }
        try {
            // A failed profile call yields "", so each preview falls back to the style's own name.
            val displayName = runCatching { viewModel.client.fetchMyProfile().nickName.trim() }.getOrDefault("")
            // A user id of zero or less skips the request and ends in an empty LoadSuccess.
            val stylesResponse: List<NameStyleSummaryDto> = if (userId <= 0) emptyList() else viewModel.client.api.getNameStyles(userId)
            val activeStyles = stylesResponse.filter { it.is_active }
            // The first worn active style wins. When none is worn, the id is 0 and no item is
            // selected.
            val selectedId = activeStyles.firstOrNull { it.is_worn }?.id ?: 0
            viewModel.nameStyleId = selectedId
            val mappedStyles = activeStyles.map { dto ->
                CaldeLiaNameStyleItem(
                    id = dto.id,
                    name = dto.name,
                    style = dto.style,
                    previewText = displayName.ifEmpty { dto.name },
                    expiresAt = dto.expires_at,
                    isOwnedActive = dto.is_active,
                    isSelected = dto.id == viewModel.nameStyleId
                )
            }
            viewModel.nameStyleReady = true
            viewModel.nameStyleLoading = false
            viewModel._nameStyleState.value = LoadSuccess(refreshTick, mappedStyles)
            PathParser.cacheStatsSlotE(userId, ArrayList(mappedStyles))
        } catch (e: Exception) {
            viewModel.nameStyleReady = true
            viewModel.nameStyleLoading = false
            viewModel._nameStyleState.value = viewModel.errorStateAt(refreshTick)
        } finally {
            viewModel.nameStyleRefreshing = false
        }
    }
}
