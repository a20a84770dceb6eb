package app.data

import android.content.Context
import app.badge.ProfileRepository
import app.levels.LevelsScreenData
import app.network.ApiClient
import app.network.ProfileApi

/**
 * Loads the levels screen: the signed-in user's profile, then the user and popularity progress of
 * that user. Throws IllegalStateException when no user is known (ProfileRepository.fetchMyProfile).
 */
class LevelsRepository(context: Context) {
    private val appContext = context.applicationContext
    private val profiles = ProfileRepository(appContext)
    private val api by lazy(LazyThreadSafetyMode.PUBLICATION) {
        ApiClient.retrofit(appContext).create(ProfileApi::class.java)
    }

    suspend fun loadLevels(): LevelsScreenData {
        val profile = profiles.fetchMyProfile()
        val userId = profile.userId.toIntOrNull() ?: throw IllegalStateException()
        return LevelsScreenData(profile, api.getLevelsProgress(userId))
    }
}
