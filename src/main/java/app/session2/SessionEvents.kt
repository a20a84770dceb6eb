package app.session2

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Session-wide events: [logoutEvents] tells open screens that the session was reset (a sign-out or a forced
 * logout), so the ones that need a signed-in user close. A screen that has not yet taken the last reset never
 * holds up the next one: the older copy gives way, so tryEmit always delivers.
 */
object SessionEvents {
    val logoutEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
}
