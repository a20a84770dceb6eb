package app.room.ui

import app.voice.room.LantaRenSetterAdapter
import com.solvifen.app.feature.voice.LantaRenActivity

/**
 * The voice room's one-argument setters and actions that [Deps] hands to RoomStateApplier,
 * selected by [kind] (the order of Deps' parameters). Where RoomDeps2 names the same setter, the
 * activity's LantaRenSetterAdapter of that name answers both.
 */
class AnimationInterpolators(
    private val activity: LantaRenActivity,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        // setLastSeatCountFromSnapshot
        0 -> LantaRenSetterAdapter(activity, 20)(p1)
        // getString
        1 -> LantaRenSetterAdapter(activity, 28)(p1)
        // onCoverUrlResolved: the room cover, as setCurrentRoomCoverUrl
        2 -> LantaRenSetterAdapter(activity, 13)(p1)
        // setCurrentVoiceBgId
        3 -> LantaRenSetterAdapter(activity, 12)(p1)
        // setCurrentSeatRows
        4 -> LantaRenSetterAdapter(activity, 25)(p1)
        // setRoomOwnerUserId: the owner is also whom the follow prompt offers to follow.
        5 -> {
            activity.ownerId = p1 as Int
            activity.followPrompt?.setTargetUserId(activity.ownerId)
            Unit
        }
        // setIsCurrentUserHost
        6 -> {
            activity.isCurrentUserHost = p1 as Boolean
            Unit
        }
        // setRoomHasPassword
        7 -> LantaRenSetterAdapter(activity, 22)(p1)
        // setIsChatMutedInRoom
        8 -> LantaRenSetterAdapter(activity, 23)(p1)
        // updateMoreToolsVisibility
        9 -> LantaRenSetterAdapter(activity, 18)(p1)
        else -> throw IllegalArgumentException("AnimationInterpolators kind $kind")
    }
}
