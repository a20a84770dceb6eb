/*
 * Carries everything a room needs as one immutable value: the music, games, gifts, entrance and
 * RTC collaborators, eleven LantaRenAccessor handles and one LantaRenCallback. Because it is a
 * data class, equality, hashCode and copy cover all seventeen properties, and the internal
 * modifier keeps it inside this module.
 */
package app.cybeza

import app.games.slider.GamesSliderState
import app.user.UserNameCache
import app.voice2.MusicBubbleController
import app.lantaren.ZegoSessionManager
import gift.banner.GiftBannerHost

/**
 * Bundles the collaborators a room needs. Several of the LantaRenAccessor fields share one type,
 * so passing them by name keeps them from being swapped without any compile error.
 */
internal data class RoomDependencies(
    val musicUiController: MusicBubbleController,
    val quickGamesController: GamesSliderState,
    val giftsOrchestrator: GiftBannerHost,
    val entranceOrchestrator: UserNameCache,
    val rtcCoordinator: ZegoSessionManager,
    val roomIdProvider: LantaRenAccessor,
    val sessionGenerationProvider: LantaRenAccessor,
    val shouldKeepRtcAliveInBackground: LantaRenAccessor,
    val shouldKeepSessionAliveInBackground: LantaRenAccessor,
    val promoteForegroundServiceForBackgroundKeepAlive: LantaRenAccessor,
    val setIsInForeground: LantaRenCallback,
    val valnoToControllerProvider: LantaRenAccessor,
    val battleControllerProvider: LantaRenAccessor,
    val cardGameControllerProvider: LantaRenAccessor,
    val valnoToClaimStripControllerProvider: LantaRenAccessor,
    val comboGiftControllerProvider: LantaRenAccessor,
    val entertainmentGameControllerProvider: LantaRenAccessor,
) {
    /**
     * Prints every dependency through its own toString under the short prefix "Deps" rather than
     * the class name. The accessor fields share one type, so the labels are the only way to tell
     * them apart in a log line.
     */
    override fun toString(): String =
        "Deps(musicUiController=$musicUiController, quickGamesController=$quickGamesController, " +
            "giftsOrchestrator=$giftsOrchestrator, entranceOrchestrator=$entranceOrchestrator, " +
            "rtcCoordinator=$rtcCoordinator, roomIdProvider=$roomIdProvider, " +
            "sessionGenerationProvider=$sessionGenerationProvider, " +
            "shouldKeepRtcAliveInBackground=$shouldKeepRtcAliveInBackground, " +
            "shouldKeepSessionAliveInBackground=$shouldKeepSessionAliveInBackground, " +
            "promoteForegroundServiceForBackgroundKeepAlive=$promoteForegroundServiceForBackgroundKeepAlive, " +
            "setIsInForeground=$setIsInForeground, valnoToControllerProvider=$valnoToControllerProvider, " +
            "battleControllerProvider=$battleControllerProvider, cardGameControllerProvider=$cardGameControllerProvider, " +
            "valnoToClaimStripControllerProvider=$valnoToClaimStripControllerProvider, " +
            "comboGiftControllerProvider=$comboGiftControllerProvider, " +
            "entertainmentGameControllerProvider=$entertainmentGameControllerProvider)"
}
