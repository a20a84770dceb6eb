package app.joincode

/** What RoomInfoLoader found for a user: the room they are in now, or none. */
sealed class RoomLookupResult {
    data class Found(val roomId: Int, val hasPassword: Boolean, val ownerUserId: Int) : RoomLookupResult()

    object Empty : RoomLookupResult()
}
