package app.voice.room

import androidx.lifecycle.Lifecycle
import app.voice.profile.InviteEvents

// Collects the room's refocus signals for as long as the calling coroutine runs.
internal suspend fun FollowUserHost.launchProvider() {
        val refocusRoomId = roomId
        // collect never returns on its own; it ends only when the caller's coroutine is cancelled.
        InviteEvents.channelFor(refocusRoomId).flow.collect { signal ->
            if (dialog.showing || dialog.submitting) return@collect
            dialog.setPendingSeat(signal.seatIndex)
            // Outside RESUMED the seat is stored but not fetched; refreshing then is left to
            // whoever calls refresh later.
            if (lifecycle.currentState == Lifecycle.State.RESUMED) dialog.refresh(forceServer = true)
        }
    }
