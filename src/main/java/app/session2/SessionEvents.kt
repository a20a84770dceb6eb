package app.session2

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Session-wide events: [logoutEvents] tells open screens that the session was reset (a sign-out or a forced
 * logout), so the ones that need a signed-in user close.
 */
object SessionEvents {
    val logoutEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}
