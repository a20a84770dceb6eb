/*
 * Fetches recent voice rooms for the given ids as one comma-joined string, skipping the network
 * call when the list is empty.
 */
package app.chat2

class FetchRoomsAction(private val fragment: HomeRoomsFragment, private val roomIds: List<Int>) {
    suspend fun run() = fragment.roomsRepo.let { repo ->
        if (roomIds.isEmpty()) emptyList() else repo.api.getRecentVoiceRooms(roomIds.joinToString(",") { it.toString() })
    }
}
