/*
 * Bundles what seat handling code needs from the activity: fragment manager, lifecycle scope, room
 * id supplier, seat controller and renderer, seat views, state providers, update handlers and a
 * seat request cooldown. One data class lets the activity build the set once and hand it on.
 */
package app.voice.seat

import androidx.lifecycle.LifecycleCoroutineScope
import app.voice.room.RippleOverlayRegistry
import app.voice.room.LantaRenActionHandler2
import app.voice.room.LantaRenCounterSupplier
import app.voice.room.LantaRenLazyProvider
import app.voice.room.VoiceSeatGroup
import app.voice.room.VoiceSeatRenderer
import com.solvifen.app.feature.voice.LantaRenActivity
import androidx.fragment.app.FragmentManager

/**
 * copy can swap a single dependency, such as seatRequestGuard, while keeping the others.
 */
data class VoiceSeatDeps(
    val activity: LantaRenActivity,
    val fragmentManager: FragmentManager,
    val scope: LifecycleCoroutineScope,
    val roomIdProvider: LantaRenCounterSupplier,
    val seatsController: VoiceSeatGroup,
    val seatLayoutRenderer: VoiceSeatRenderer,
    val seatsSnapshotProvider: LantaRenLazyProvider,
    val seatViews: AllSeatViews,
    val isCurrentUserHostProvider: LantaRenLazyProvider,
    val roomModeratorUserIdsProvider: LantaRenLazyProvider,
    val currentUserSeatIdProvider: LantaRenLazyProvider,
    val currentUserSeatIdUpdater: LantaRenActionHandler2,
    val isOnSeatUpdater: LantaRenActionHandler2,
    val activeEntertainmentGamePlayerIdsProvider: LantaRenLazyProvider,
    val waveEffectController: RippleOverlayRegistry,
    val onSeatLayoutUpdated: LantaRenActionHandler2,
    val onSeatOccupancyChanged: LantaRenActionHandler2,
    val seatRequestGuard: SeatRequestCooldown,
)
