package app.region.coroutine

import com.solvifen.app.feature.profile.region.RegionActivity

class RegionProfileLoader(
    private val activity: RegionActivity,
) {
    /**
     * Returns the API result untyped; callers must know its shape.
     */
    suspend fun load(): Any? {
        return activity.profileApi.getRegionChangeState()
    }
}
