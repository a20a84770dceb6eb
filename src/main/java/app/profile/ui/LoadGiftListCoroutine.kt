package app.profile.ui

/**
 * Loads the list for [userId] into the list state; an invalid id or a failure leaves it empty.
 */
internal suspend fun ProfileViewModel.loadGiftListCoroutine(userId: Int) {
    // Non-positive ids never reach the repository.
    if (userId <= 0) {
        listState.value = emptyList()
        return
    }
    try {
        listState.value = repository.fetchCars(userId)
    } catch (e: Exception) {
        listState.value = emptyList()
    }
}
