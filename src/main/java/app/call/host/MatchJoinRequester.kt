package app.call.host

import app.network.ApiClient
import com.solvifen.app.core.network.model.MatchJoinRequestDto

/**
 * Sends a [MatchJoinRequestDto] targeting the caller role.
 */
internal suspend fun requestMatchJoin(userId: Int) =
    ApiClient.callApi().joinMatch(userId, MatchJoinRequestDto("caller"))
