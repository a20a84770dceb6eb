package app.ui.follow

import android.content.res.Resources
import kotlinx.coroutines.CoroutineScope

/**
 * What the room header's refresh ([FollowHolder], SessionComponents' viewsLazy) reads and sets in the room, as
 * RoomDependencyFactory 25 hands it: the room's reads (AudienceRolePolicyTarget 11..17: finishing, destroyed, the
 * room password, the current room and user, the title and cover views) and its setters (RoomTextCallback 1..3: the
 * cover url, the voice background id, the background image).
 */
class FollowDeps(
    @JvmField val scope: CoroutineScope,
    @JvmField val resources: Resources,
    @JvmField val isFinishing: () -> Any?,
    @JvmField val isDestroyed: () -> Any?,
    @JvmField val roomPassword: () -> Any?,
    @JvmField val currentRoomId: () -> Any?,
    @JvmField val currentUserId: () -> Any?,
    @JvmField val titleView: () -> Any?,
    @JvmField val coverView: () -> Any?,
    @JvmField val setCurrentRoomCoverUrl: (Any?) -> Any?,
    @JvmField val setCurrentVoiceBgId: (Any?) -> Any?,
    @JvmField val applyRoomBackground: (Any?) -> Any?,
) {
    /** When the header was last refreshed (elapsed realtime; 0 before the first): RoomTimerAction spaces refreshes by it. */
    @Volatile
    @JvmField var lastRefreshAtMs = 0L

    /** Whether the room screen is going away, so no refresh is started. */
    fun isBusy(): Boolean = isFinishing() == true || isDestroyed() == true

    fun elapsedSinceMs(): Long = lastRefreshAtMs
}
