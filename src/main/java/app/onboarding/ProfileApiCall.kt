/*
 * Forwards a profile update for a region to the activity's profile API, so callers can invoke this
 * object like a suspending function.
 */
package app.onboarding

import com.solvifen.app.core.network.model.ProfileResponseDto
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity

object ProfileApiCall {

    suspend operator fun invoke(
        activity: CompleteProfileActivity,
        regionId: Int,
        payload: Map<String, Any?>
    ): ProfileResponseDto {
        val api = activity.profileApi
        return api.updateProfile(regionId, payload)
    }
}
