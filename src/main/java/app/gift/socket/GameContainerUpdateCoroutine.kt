package app.gift.socket

import android.widget.FrameLayout
import com.solvifen.app.core.network.model.EntertainmentGameStateDto

/**
 * Seat sync and game loading run even when the container is not yet created; only the room-level
 * UI update waits for it.
 */
internal suspend fun gameContainerUpdateCoroutine(
    deps: RoomDeps3,
    gameState: EntertainmentGameStateDto,
    seatIndex: Int,
    showSuccessToast: Boolean
) {
    // The game container UI is only updated once it has been created.
    if (deps.isEntertainmentGameContainerInitialized() as Boolean) {
        deps.onRoomGameUpdatedForUi(gameState, seatIndex, showSuccessToast)
    }

    // Sync the per-seat game UI.
    deps.syncGameSeatUi(gameState, seatIndex)

    // Make sure the game is loaded into the container.
    val containerView = deps.entertainmentGameContainerOrFind() as FrameLayout?
    deps.maybeEnsureSudGameLoaded(gameState, containerView)
}
