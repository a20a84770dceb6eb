package app.entertainment.game

import android.app.Activity
import androidx.lifecycle.LifecycleCoroutineScope
import app.voice.room.SeatActionDispatcher
import app.voice.room3.LantaRenStateProvider
import app.voice.seat.LantaRenModeController
import app.cybeza.BooleanProvider
import app.wallet2.WalletMappers

/**
 * Host callbacks and providers handed to the game controller. Providers return untyped values that
 * callers cast, such as Number for ids and Boolean for readiness.
 */
internal data class Deps(
    val activity: Activity,
    val scope: LifecycleCoroutineScope,
    val seatUiModeController: LantaRenModeController,
    val bottomBarProvider: LantaRenStateProvider,
    val roomIdProvider: LantaRenStateProvider,
    val roomOwnerUserIdProvider: LantaRenStateProvider,
    val currentUserIdProvider: LantaRenStateProvider,
    val currentUserSeatIdProvider: LantaRenStateProvider,
    val isCurrentUserHostOrAdmin: BooleanProvider,
    val isRoomAdminUser: BooleanProvider,
    val ensureTraceId: BooleanProvider,
    val runOnUiThread: BooleanProvider,
    val safeToast: BooleanProvider,
    val getString: BooleanProvider,
    val updateMoreToolsVisibility: BooleanProvider,
    val setCanControlMusic: Function1<*, *> = WalletMappers(6),
    val seatSnapshotProvider: LantaRenStateProvider,
    val refreshSeatOverlaysForSeats: BooleanProvider,
    val restoreChatForRoomMode: LantaRenStateProvider,
    val rippleOverlaysProvider: LantaRenStateProvider,
    val setOnGameSeatEffective: BooleanProvider,
    val isSeatActionsControllerInitialized: LantaRenStateProvider,
    val handleSeatClickExternal: SeatActionDispatcher,
    val requestDownSeat: SeatActionDispatcher,
    val restoreExternalGameUi: Function1<*, *>,
    val syncExternalGameOverlays: Function1<*, *>,
    val refreshExternalGameSession: Function1<*, *> = WalletMappers(7),
    val onGameUiModeChanged: Function1<*, *>,
    val closeGameWindowOnBack: Function0<*>,
    val isChatInputOpen: Function0<*>
)
