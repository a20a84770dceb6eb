/*
 * Groups the activity, overlay root, seat controllers, providers, update handlers and views that
 * seat overlay code needs, so they travel together as one constructor argument.
 */
package app.voice.seat

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.voice.room.RippleOverlayRegistry
import app.voice.room.LantaRenActionHandler2
import app.voice.room.LantaRenLazyProvider
import app.voice.room.VoiceSeatGroup
import drateto.SeatBadgeFactory
import com.solvifen.app.feature.voice.LantaRenActivity
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView

/**
 * As a data class, equals, hashCode and copy cover every field, including the activity and the
 * views.
 */
data class VoiceOverlayDeps(
    val activity: LantaRenActivity,
    val overlaysRoot: ConstraintLayout,
    val seatsController: VoiceSeatGroup,
    val waveEffectController: RippleOverlayRegistry,
    val currentUserSeatIdProvider: LantaRenLazyProvider,
    val currentUserSeatIdUpdater: LantaRenActionHandler2,
    val isOnSeatUpdater: LantaRenActionHandler2,
    val onSeatOccupancyChanged: LantaRenActionHandler2,
    val emojiView: ImageView,
    val micView: ImageView,
    val chatText: TextView,
    val seatDisplayController: SeatBadgeFactory,
    val chatTimelineView: LantaRenChatView,
    val rippleOverlaysProvider: LantaRenLazyProvider,
    val isExternalOverlayAnchorsActive: LantaRenLazyProvider,
    val onOverlayRefreshApplied: LantaRenLazyProvider,
    val seatViews: HostSeatViews,
)
