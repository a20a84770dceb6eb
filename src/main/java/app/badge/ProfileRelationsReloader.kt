package app.badge

import app.profile.ui.ProfileViewModel

/**
 * Saves [current] through the view model's repository.
 */
internal class ProfileRelationsReloader(
    private val state: ProfileViewModel,
    private val current: ProfileModel,
) {
    /**
     * Only caches the profile; it does not fetch anything.
     */
    suspend fun reload() {
        state.repository.cacheProfile(current)
    }
}
