package app.voice.room

import com.solvifen.app.feature.voice.LantaRenActivity
import roomui.RoomUiAction
import roomui.VoiceRoomUi
import app.voice.room3.LantaRenUiDeps
import seat.SeatAction
import voice.RoomPanelAction
import voice.RoomPanelCallback
import voice.VoiceRoomDeps
import app.cybeza.LantaRenDepsHolder

/**
 * The cases of another version that shared LantaRenAccessor's ids: building the room's deps holder (5, VoiceRoomDeps with its
 * panel and seat actions) and its UI (17, VoiceRoomUi). The classes they name stand nowhere and nothing asks for these ids.
 * Kept out of the build, under its own name so the two never meet.
 */
class LantaRenAccessor2(
    val activity: LantaRenActivity,
    val caseId: Int,
) : () -> Any? {

    override fun invoke(): Any? =

        when (caseId) {
            5 -> {
                activity.run {
                    LantaRenDepsHolder(
                        VoiceRoomDeps(
                            this,
                            RoomPanelAction(this, 9),
                            RoomPanelAction(this, 11),
                            SeatAction(this, 27),
                            SeatAction(this, 28),
                            RoomPanelAction(this, 12),
                            SeatAction(this, 29),
                            RoomPanelAction(this, 13),
                            RoomPanelCallback(this, 0),
                            LantaRenAction(this, 11),
                            RoomPanelCallback(this, 1),
                            RoomPanelAction(this, 10),
                        ),
                    )
                }
            }

            17 -> {
                activity.run {
                    VoiceRoomUi(
                        LantaRenUiDeps(
                            this,
                            roomRepository(),
                            userRepository(),
                            seatRefresher(),
                            RoomUiAction(this, 0),
                            RoomUiAction(this, 1),
                            RoomPanelCallback(this, 5),
                            RoomPanelCallback(this, 6),
                            RoomPanelCallback(this, 7),
                            RoomPanelCallback(this, 8),
                        ),
                    )
                }
            }

            else -> Unit
        }
}
