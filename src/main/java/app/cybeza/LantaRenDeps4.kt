/*
 * Bundles the voice room activity, six feature controllers and many provider and callback objects
 * into one immutable value, so a consumer gets all of them through a single constructor argument.
 * Nine properties are JoinBlockedEvent and ten are LantaRenAccessor, so these fields are told
 * apart by name, not by type. As a data class with only val properties, its equals, hashCode, copy
 * and componentN functions cover all twenty-five constructor properties.
 */
package app.cybeza

import app.entertainment.game.EntertainmentRoomController
import app.user.UserNameCache
import app.voice.room2.ArenaStageController
import app.voice.room2.LanreRelController
import app.voice.room2.LantaRenAccessor
import com.solvifen.app.feature.voice.LantaRenActivity
import gift.banner.GiftBannerHost

/** Dependencies from activity and feature controllers; immutable. */
data class LantaRenDeps4(
    val activity: LantaRenActivity,
    val giftsOrchestrator: GiftBannerHost,
    val entranceOrchestrator: UserNameCache,
    val entertainmentGameController: EntertainmentRoomController,
    val battleUiController: LanreRelController,
    val battleArenaController: ArenaStageController,
    val progressOverlayViewProvider: LantaRenAccessor,
    val cancelInitialLoaderTimeoutJob: JoinBlockedEvent,
    val getEntranceCarsPrefsListener: JoinBlockedEvent,
    val clearEntranceCarsPrefsListener: JoinBlockedEvent,
    val activeRoomIdProvider: JoinBlockedEvent,
    val sessionGenerationProvider: JoinBlockedEvent,
    val uiOwnerTokenProvider: JoinBlockedEvent,
    val lastRoomIdProvider: JoinBlockedEvent,
    val lastUserIdProvider: JoinBlockedEvent,
    val immediateAuthoritativeLeaveRequestedProvider: JoinBlockedEvent,
    val currentUserSeatIdProvider: LantaRenAccessor,
    val isChangingConfigurationsProvider: LantaRenAccessor,
    val exitRequestedProvider: LantaRenAccessor,
    val wsControllerProvider: LantaRenAccessor,
    val audiencePollerStop: LantaRenAccessor,
    val roomHealthMonitorStop: LantaRenAccessor,
    val rtcCoordinatorCancelAll: LantaRenAccessor,
    val seatLayoutRendererDispose: LantaRenAccessor,
    val audioControllerOnDestroy: LantaRenAccessor,
) {
    /**
     * Replaces the generated toString so output begins with the label Deps rather than the class
     * name, the same label DetailState uses. It lists all twenty-five properties in constructor
     * order, each through its own toString, so the activity and every controller appear in any log
     * of this object. A new constructor property is not printed unless it is also added here by
     * hand.
     */
    override fun toString(): String =
        "Deps(activity=$activity, giftsOrchestrator=$giftsOrchestrator, entranceOrchestrator=$entranceOrchestrator" +
            ", entertainmentGameController=$entertainmentGameController, battleUiController=$battleUiController" +
            ", battleArenaController=$battleArenaController" +
            ", progressOverlayViewProvider=$progressOverlayViewProvider" +
            ", cancelInitialLoaderTimeoutJob=$cancelInitialLoaderTimeoutJob" +
            ", getEntranceCarsPrefsListener=$getEntranceCarsPrefsListener" +
            ", clearEntranceCarsPrefsListener=$clearEntranceCarsPrefsListener" +
            ", activeRoomIdProvider=$activeRoomIdProvider, sessionGenerationProvider=$sessionGenerationProvider" +
            ", uiOwnerTokenProvider=$uiOwnerTokenProvider, lastRoomIdProvider=$lastRoomIdProvider" +
            ", lastUserIdProvider=$lastUserIdProvider" +
            ", immediateAuthoritativeLeaveRequestedProvider=$immediateAuthoritativeLeaveRequestedProvider" +
            ", currentUserSeatIdProvider=$currentUserSeatIdProvider" +
            ", isChangingConfigurationsProvider=$isChangingConfigurationsProvider" +
            ", exitRequestedProvider=$exitRequestedProvider, wsControllerProvider=$wsControllerProvider" +
            ", audiencePollerStop=$audiencePollerStop, roomHealthMonitorStop=$roomHealthMonitorStop" +
            ", rtcCoordinatorCancelAll=$rtcCoordinatorCancelAll, seatLayoutRendererDispose=$seatLayoutRendererDispose" +
            ", audioControllerOnDestroy=$audioControllerOnDestroy)"
}
