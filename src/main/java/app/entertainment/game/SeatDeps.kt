package app.entertainment.game

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import app.voice.ripple.LantaRenRippleOverlays
import app.voice.seat.LantaRenModeController
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import com.solvifen.app.core.network.model.SeatInfoDto

/**
 * Host callbacks and providers handed to the game controller (EntertainmentRoomController.host).
 * The ones the controller reads are typed; the others return untyped values that callers cast.
 */
class SeatDeps(
    @JvmField val activity: Activity,
    @JvmField val scope: LifecycleCoroutineScope,
    @JvmField val fragmentManager: FragmentManager,
    @JvmField val seatRoomMode: LantaRenModeController,
    @JvmField val bottomBarProvider: () -> View?,
    @JvmField val activeRoomIdProvider: () -> Int,
    @JvmField val roomIdProvider: () -> Int,
    @JvmField val roomOwnerUserIdProvider: () -> Any?,
    @JvmField val currentUserIdProvider: () -> Int,
    @JvmField val currentUserSeatIdProvider: () -> Any?,
    @JvmField val gameUserIdProvider: () -> Int?,
    @JvmField val isCurrentUserHostOrAdmin: (Int) -> Boolean,
    @JvmField val isRoomAdminUser: () -> Any?,
    @JvmField val isUserSeated: (Int) -> Boolean,
    @JvmField val ensureSeatUser: (Int) -> Unit,
    @JvmField val ensureTraceId: (Int) -> String,
    @JvmField val runOnUiThread: (() -> Unit) -> Unit,
    @JvmField val safeToast: (String) -> Unit,
    @JvmField val showError: (String) -> Unit,
    @JvmField val getString: (Int) -> String,
    @JvmField val updateMoreToolsVisibility: () -> Any?,
    @JvmField val setCanControlMusic: (Any?) -> Any?,
    @JvmField val seatSnapshotProvider: () -> List<SeatInfoDto>,
    @JvmField val refreshSeatOverlaysForSeats: () -> Unit,
    @JvmField val restoreChatForRoomMode: (List<SeatInfoDto>) -> Unit,
    @JvmField val rippleOverlaysProvider: () -> LantaRenRippleOverlays?,
    @JvmField val setOnGameSeat: (Boolean) -> Unit,
    @JvmField val setOnGameSeatEffective: (Any?) -> Unit,
    @JvmField val isSeatActionsControllerInitialized: () -> Boolean,
    @JvmField val handleSeatClickExternal: (Int, Int, View) -> Unit,
    @JvmField val requestDownSeat: (Any?) -> Any?,
    @JvmField val restoreExternalGameUi: (EntertainmentGameStateDto?) -> Unit,
    @JvmField val syncExternalGameOverlays: (Any?) -> Unit,
    @JvmField val refreshExternalGameSession: (Any?) -> Any?,
    @JvmField val onGameUiModeChanged: (Boolean) -> Unit,
    @JvmField val closeGameWindowOnBack: () -> Any?,
    @JvmField val isChatInputOpen: () -> Any?,
    /** A room member's card-table profile (name and picture key) by user id, or null when unknown. */
    @JvmField val profileById: (Int) -> Any?,
    /** Asks the room for the names of these users, whose seats show none yet. */
    @JvmField val loadMissingNames: (List<Int>) -> Unit,
)
