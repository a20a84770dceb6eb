/*
 * Bundles the controllers, accessors and callbacks that code in this package receives as one
 * immutable value. Several fields share a type, so only their names tell them apart.
 */
package app.cybeza

import app.callbacks2.RecordMapper
import app.gift.socket.LantaRenSocket
import app.games.slider.GamesSliderState
import app.voice.room.LantaRenActionHandler
import app.voice.room2.LantaRenAccessor
import app.voice2.MusicBubbleController
import app.lantaren.ZegoSessionManager
import gift.banner.GiftBannerHost

/**
 * Fields of the same type, such as the two LantaRenAccessor providers, can be swapped by mistake
 * when positional arguments are used, so named arguments are the safer way to build this.
 */
data class Deps(
    val musicUiController: MusicBubbleController,
    val quickGamesController: GamesSliderState,
    val giftsOrchestrator: GiftBannerHost,
    val wsController: LantaRenSocket,
    val rtcCoordinator: ZegoSessionManager,
    val lastRoomIdProvider: LantaRenAccessor,
    val lastUserIdProvider: LantaRenAccessor,
    val isRoomActive: RecordMapper,
    val connectWs: LantaRenActionHandler,
    val restoreChatForRoomMode: JoinBlockedEvent,
    val refreshEntertainmentState: BooleanProvider,
    val isInForegroundProvider: JoinBlockedEvent,
    val setIsInForeground: BooleanProvider,
    val syncHasStartedForegroundServiceFromSession: JoinBlockedEvent,
    val shouldReconnectRtc: JoinBlockedEvent,
)
