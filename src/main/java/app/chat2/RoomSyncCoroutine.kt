/*
 * Suspending wrapper that loads rooms for the given HomeTab on the fragment, passing force
 * through.
 */
package app.chat2

class RoomSyncCoroutine(private val host: HomeRoomsFragment, private val pendingState: HomeTab, private val force: Boolean) {
    suspend operator fun invoke() {
        host.loadTabRooms(pendingState, force)
    }
}
