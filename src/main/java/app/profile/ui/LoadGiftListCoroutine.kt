package app.profile.ui

/**
 * Loads the list for [userId] into the list state; an invalid id or a failure leaves it empty.
 */
internal suspend fun ProfileViewModel.loadGiftListCoroutine(userId: Int) {
    // Non-positive ids never reach the repository.
    if (userId <= 0) {
        videosFlow.value = emptyList()
        return
    }
    try {
        videosFlow.value = repository.fetchCars(userId)
    } catch (e: Exception) {
        videosFlow.value = emptyList()
    }
}
