package app.onboarding

import com.solvifen.app.core.network.model.ProfileResponseDto
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity

/** Sends the given profile fields for [userId] to the backend. */
internal suspend fun CompleteProfileActivity.updateProfileFields(
    userId: Int,
    fields: LinkedHashMap<String, Any?>,
): ProfileResponseDto {
    // The map keeps insertion order, so fields are sent as given.
    return profileApi.updateProfile(userId, fields)
}
