package app.voice.room

import app.room.ui.FrameRunnable
import com.solvifen.app.feature.voice.LantaRenActivity

/**
 * The voice room's value providers, selected by [kind]: what RoomDeps2, SeatStateDeps and
 * PrefetchScheduler read through it (the kinds follow the positions their builders give). The
 * setters of the same values are LantaRenSetterAdapter's (SeatStateDeps pairs them).
 */
class LantaRenProvider(
    val activity: LantaRenActivity,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // areSpeakingModeViewsInitialized: the seat's emoji, mic and chat views (SeatBadgeView 27-29).
        0 -> activity.sessionInfo != null && activity.sessionStats != null && activity.sessionResult != null
        // initialLoaderShown, initialUiRevealed (LantaRenSetterAdapter 0 and 1 set them).
        3 -> activity.micEnabled
        4 -> activity.speakerEnabled
        5 -> activity.isDestroyed
        // initialStateApplied (LantaRenActionHandler3 28 sets it once the first room state applied).
        6 -> activity.pendingRefresh == true
        // initialRevealAttempts, initialLoaderTimeoutJob (LantaRenSetterAdapter 2 and 3).
        7 -> activity.selectedSeat
        8 -> activity.profileJob
        10 -> activity.createStartedAtElapsedMs
        11 -> activity.progressOverlayView
        12 -> FrameRunnable(activity, 0)()
        // isOnSeat (LantaRenSetterAdapter 5).
        13 -> activity.isOwner
        14 -> activity.roomRoot
        15 -> activity.isRoomRootInitialized()
        16 -> activity.hostSeatView
        17 -> activity.isHostSeatViewInitialized()
        18 -> activity.lastRoomId
        // isOnVoiceSeat, isOnGameSeat (LantaRenSetterAdapter 6 and 7).
        20 -> activity.isAdmin
        21 -> activity.isFollowing
        // isMicMuted (LantaRenSetterAdapter's last kind sets it).
        22 -> activity.isMuted
        // isCurrentSeatForceMuted: the host muted the seat the user sits on.
        23 -> activity.seatList.firstOrNull { it.seat_id == activity.currentUserSeatId }?.is_mute == true
        // PrefetchScheduler's batches: the room and the viewer the profiles are fetched for, the room's owner and its
        // moderators (pendingUserIds), whom the fetched rows mark.
        24 -> activity.roomId
        25 -> activity.userId
        27 -> activity.roomOwnerUserId
        28 -> activity.pendingUserIds
        29 -> activity.intent
        else -> throw IllegalArgumentException("LantaRenProvider kind $kind")
    }
}
