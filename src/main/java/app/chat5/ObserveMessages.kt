package app.chat5

/**
 * Fetches the current user's profile from the repository.
 */
suspend fun ChatListEnv.observeMessages() = with(deps) {
    // Despite the function's name, this makes one fetch call and sets up no ongoing observation.
    profileRepository.fetchMyProfile()
}
