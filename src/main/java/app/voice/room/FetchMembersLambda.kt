/*
 * Fetches one room's audience list from the API and returns its members.
 */
package app.voice.room

import app.network.ApiClient

class FetchMembersLambda(
    val roomId: Int,
) {
    suspend operator fun invoke() = ApiClient.lantaRenApi().getAudienceList(roomId).members
}
