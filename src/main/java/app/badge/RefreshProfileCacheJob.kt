package app.badge

import android.content.Context

class RefreshProfileCacheJob(private val context: Context) {
    /**
     * Any failure in fetching, publishing or badge updating makes this return null rather than
     * throw.
     */
    suspend fun run(): ProfileModel? = runCatching {
        val repo = ProfileRepository(context.applicationContext)
        val profile = repo.fetchMyProfile()
        // A failure while caching does not stop publishing the fetched profile.
        runCatching { repo.cacheProfile(profile) }
        CurrentProfileHolder.publish(profile)
        // Badge counts come from the same fetched profile, so they match what was just published.
        ProfileBadgeTracker.INSTANCE.updateBadges(profile.unseenVisitors, profile.unseenFans)
        profile
    }.getOrNull()
}
