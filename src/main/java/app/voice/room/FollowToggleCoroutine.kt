/*
 * Toggles the follow state for the room's userId and groupId through the profile API, then
 * publishes the change, defers a transport notice and posts FollowStateChanged, while any
 * non-cancellation error posts FollowFailed instead.
 */
package app.voice.room

import app.badge.FollowEvents
import app.network.ApiClient
import app.voice.profile.FollowStateChanged
import app.voice.profile.FollowFailed
import java.util.concurrent.CancellationException

/**
 * Follow toggle coroutine.
 *
 * Awaits the follow toggle API, then:
 *   - success → publish the follow change + transport notice + state(FollowStateChanged)
 *   - error → state(FollowFailed)
 *   - CancellationException → rethrown
 */
internal class FollowToggleCoroutine(
    private val room: SheetOwner,
) {
    suspend operator fun invoke() {
        try {
            val resp = ApiClient.profileApi()
                .toggleFollow(room.userId, room.groupId)
            // The server's is_following is what gets published and posted, not a local flip, so
            // both match the response.
            FollowEvents.publishFollowChange(
                targetUserId = room.userId,
                isFollowing = resp.is_following,
            )
            SheetOwner.deferTransportNotice(room, ActionFunction1(resp, 4))
            room.postState(FollowStateChanged(isFollowing = resp.is_following))
            if (room.listener != null) {
                resp.is_following
            }
        } catch (e: CancellationException) { throw e }
        catch (e: Exception) { room.postState(FollowFailed) }
    }
}
