/*
 * Groups the activity, battle controller, three Provider2 values and three LantaRenCallback values
 * so they can be passed around as one value.
 */
package app.voice.room2

import android.app.Activity
import app.room.ui.Provider2
import app.room.ui.LantaRenCallback

data class BattleDeps(
    val activity: Activity,
    val battle: LanreRelController,
    val seatsControllerProvider: Provider2,
    val waveEffectControllerProvider: Provider2,
    val seatSnapshotProvider: Provider2,
    val seatAmount: LantaRenCallback,
    val setChatGap: LantaRenCallback,
    val showSeats: LantaRenCallback
)
