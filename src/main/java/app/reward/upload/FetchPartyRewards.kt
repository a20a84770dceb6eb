/*
 * Fetches the party tab's voice rooms from the given cache, for an optional party id, passing null
 * as the last argument.
 */
package app.reward.upload

import app.chat2.HomeRoomCache
import app.chat2.HomeTab

internal class FetchPartyRewards(
    private val repository: HomeRoomCache,
    private val partyId: Int?,
) {

    internal suspend fun fetch(): List<*> =
        repository.fetchVoiceRooms(HomeTab.PARTY, partyId, null)
}
