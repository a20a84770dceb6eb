package app.main.work

import app.network.ApiClient
import com.solvifen.app.core.network.model.ProfileResponseDto

// Fetches the given user's profile, passing the current time in milliseconds.
internal suspend fun fetchNormalServerTimeSync(userId: Int): ProfileResponseDto {
    // The second argument is the client clock in milliseconds, read at call time.
    return ApiClient.profileApi().getMyProfile(userId, System.currentTimeMillis())
}
