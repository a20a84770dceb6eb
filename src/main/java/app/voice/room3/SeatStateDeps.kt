/*
 * Collects the callbacks that seat and reveal code use to read and change activity state. Seat,
 * voice-seat, game-seat, loader, reveal, attempt and timeout-job state each have a provider and a
 * matching setter. Views come through providers, most with a separate initialized check.
 * InitialRevealController and connectionTimeoutToast invoke these entries and cast the results, so
 * each provider must return what its caller casts to: Boolean for flags, Number for counters,
 * times and the room id.
 */
package app.voice.room3

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import app.user.UserNameCache
import app.vip.center.VipLazyFactory
import app.vip.center.LantaRenLambda
import app.voice.room.SeatBadgeView
import app.voice.room.LantaRenProvider
import app.voice.room.LantaRenSetterAdapter

/**
 * createToFirstUiBudgetMs defaults to 2400, the same number revealUi passes to logTiming directly;
 * revealUi does not read this field.
 */
data class SeatStateDeps(
    val context: Context,
    val scope: LifecycleCoroutineScope,
    val isFinishing: SeatBadgeView,
    val isDestroyed: LantaRenProvider,
    val isOnSeatProvider: LantaRenProvider,
    val setIsOnSeat: LantaRenSetterAdapter,
    val isOnVoiceSeatProvider: LantaRenProvider,
    val setIsOnVoiceSeat: LantaRenSetterAdapter,
    val isOnGameSeatProvider: LantaRenProvider,
    val setIsOnGameSeat: LantaRenSetterAdapter,
    val isMicMutedProvider: LantaRenProvider,
    val isCurrentSeatForceMutedProvider: LantaRenProvider,
    val isAudioControllerInitialized: SeatBadgeView,
    val audioControllerProvider: SeatBadgeView,
    val emojiViewProvider: SeatBadgeView,
    val micViewProvider: SeatBadgeView,
    val chatTextProvider: SeatBadgeView,
    val areSpeakingModeViewsInitialized: LantaRenProvider,
    val onEffectiveSeatStateChanged: LantaRenLambda,
    val initialLoaderShownProvider: LantaRenProvider,
    val setInitialLoaderShown: LantaRenSetterAdapter,
    val initialUiRevealedProvider: LantaRenProvider,
    val setInitialUiRevealed: LantaRenSetterAdapter,
    val initialStateAppliedProvider: LantaRenProvider,
    val initialRevealAttemptsProvider: LantaRenProvider,
    val setInitialRevealAttempts: LantaRenSetterAdapter,
    val initialLoaderTimeoutJobProvider: LantaRenProvider,
    val setInitialLoaderTimeoutJob: LantaRenSetterAdapter,
    val createStartedAtElapsedMsProvider: LantaRenProvider,
    val progressOverlayViewProvider: LantaRenProvider,
    val shouldSuppressTransientNetworkToasts: VipLazyFactory,
    val wsIsConnected: LantaRenProvider,
    val roomRootProvider: LantaRenProvider,
    val isRoomRootInitialized: LantaRenProvider,
    val hostSeatViewProvider: LantaRenProvider,
    val isHostSeatViewInitialized: LantaRenProvider,
    val entranceOrchestrator: UserNameCache,
    val lastRoomIdProvider: LantaRenProvider,
    val getString: LantaRenSetterAdapter,
    val createToFirstUiBudgetMs: Long = 2400L,
)
