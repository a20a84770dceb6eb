/*
 * Publishes the user's avatar frames to followingFlow. A non-positive id or any thrown exception
 * yields an empty list.
 */
package app.profile.ui

internal suspend fun ProfileViewModel.loadUserList(currentUserId: Int) {
    if (currentUserId <= 0) {
        followingFlow.value = emptyList()
        return
    }
    try {
        followingFlow.value = repository.fetchAvatarFrames(currentUserId)
    } catch (e: Exception) {
        followingFlow.value = emptyList()
    }
}
