/*
 * Carries the activity-side pieces that seat view code uses: fragment manager, lifecycle owner and
 * scope, room and user id sources, the host seat view and label, seat controller and renderer, and
 * the emoji, mic and chat views.
 */
package app.voice.seat

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import app.voice.room.RippleOverlayRegistry
import app.voice.room.SeatBadgeView
import app.voice.room.SeatThemeSource
import app.voice.room.LantaRenActionHandler2
import app.voice.room.LantaRenCounterSupplier
import app.voice.room.VoiceSeatGroup
import app.voice.room.VoiceSeatRenderer
import com.solvifen.app.feature.voice.LantaRenActivity
import com.solvifen.app.feature.voice.VoiceSeatView
import gift.banner.OwnerIdProvider
import androidx.fragment.app.FragmentManager

/**
 * Fields are only held as references; this class calls none of them, so any order of use is set by
 * the code that reads them, and copy can replace one entry while keeping the rest.
 */
data class VoiceSeatViewDeps(
    val fragmentManager: FragmentManager,
    val lifecycleOwner: LantaRenActivity,
    val scope: LifecycleCoroutineScope,
    val roomIdProvider: LantaRenCounterSupplier,
    val userIdProvider: OwnerIdProvider,
    val hostSeatView: VoiceSeatView,
    val hostSeatLabelView: TextView,
    val seatsController: VoiceSeatGroup,
    val seatLayoutRenderer: VoiceSeatRenderer,
    val waveEffectController: RippleOverlayRegistry,
    val currentUserSeatIdProvider: SeatBadgeView,
    val currentUserSeatIdUpdater: LantaRenActionHandler2,
    val isOnSeatUpdater: LantaRenActionHandler2,
    val setSpeakingMode: SeatThemeSource,
    val emojiView: ImageView,
    val micView: ImageView,
    val chatText: TextView,
    val applyMicState: SeatBadgeView,
    val restoreChatForRoomMode: SeatBadgeView,
    val setLastSeatCountFromSnapshot: LantaRenActionHandler2,
    val applySeatUiModeForCurrentMode: SeatBadgeView,
)
