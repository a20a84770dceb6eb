/*
 * Clears the LantaRen fields of the loaded user whose userId equals roomId, then re-caches and
 * republishes the list with the original start time. Nothing happens unless presence is loaded and
 * a field actually changed.
 */
package app.profile.relations

class UserListUpdater(
    private val viewModel: RelationsViewModel,
    private val roomId: Int
) {
    suspend fun update() {
        val state = viewModel.presenceState.value
        if (state !is PresenceLoaded) return

        var didMutate = false
        val mutatedList = state.users.map { user ->
            if (user.userId != roomId) {
                user
            } else {
                // Only a user with a positive id or either flag set is changed, so a repeated call
                // leaves the state untouched.
                val hadLantaRenState = user.currentLantaRenId > 0 ||
                    user.isInOwnLantaRen ||
                    user.isInLantaRen
                if (hadLantaRenState) {
                    didMutate = true
                    user.copy(
                        currentLantaRenId = 0,
                        isInOwnLantaRen = false,
                        isInLantaRen = false
                    )
                } else {
                    user
                }
            }
        }

        if (!didMutate) return

        val currentOwnerId = viewModel.ownerId
        val currentRoomId = viewModel.roomId
        // Caching is skipped without a positive owner and room, but the state is still updated.
        if (currentOwnerId > 0 && currentRoomId > 0) {
            UserListCache.cacheUsers(currentOwnerId, currentRoomId, viewModel.mode, mutatedList)
            viewModel.updateCache(currentOwnerId, currentRoomId, viewModel.mode, mutatedList)
        }

        viewModel.presenceState.value = PresenceLoaded(state.startedAt, mutatedList)
    }
}
