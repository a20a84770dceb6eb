/*
 * Suspends while collecting invite events and passes each one to a SeatEventCollector built around
 * the owning activity.
 */
package app.voice.room

import app.voice.profile.InviteEvents

internal class SessionStartCoroutine(private val activity: SheetOwner) {
    suspend fun start() {
        InviteEvents.eventSink.collect(SeatEventCollector(SeatFlowCollector(activity, 1), 0, activity))
    }
}
