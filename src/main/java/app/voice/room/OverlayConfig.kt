/*
 * Pairs a seat id with the ripple overlay view for that seat.
 */
package app.voice.room

import com.solvifen.app.feature.voice.VoiceRippleOverlayView

data class OverlayConfig(val seatId: Int, val view: VoiceRippleOverlayView)
