/*
 * Holds the host seat view with its label and the seat views numbered 2 through 25 as one
 * immutable value, so seat-grid code takes the whole grid as a single parameter.
 */
package app.voice.seat

import android.widget.TextView
import com.solvifen.app.feature.voice.VoiceSeatView

/**
 * All fields are non-null, so every seat view must exist before an instance can be built.
 */
data class SeatViews(
    val hostSeatView: VoiceSeatView,
    val hostSeatLabelView: TextView,
    val seat2View: VoiceSeatView,
    val seat3View: VoiceSeatView,
    val seat4View: VoiceSeatView,
    val seat5View: VoiceSeatView,
    val seat6View: VoiceSeatView,
    val seat7View: VoiceSeatView,
    val seat8View: VoiceSeatView,
    val seat9View: VoiceSeatView,
    val seat10View: VoiceSeatView,
    val seat11View: VoiceSeatView,
    val seat12View: VoiceSeatView,
    val seat13View: VoiceSeatView,
    val seat14View: VoiceSeatView,
    val seat15View: VoiceSeatView,
    val seat16View: VoiceSeatView,
    val seat17View: VoiceSeatView,
    val seat18View: VoiceSeatView,
    val seat19View: VoiceSeatView,
    val seat20View: VoiceSeatView,
    val seat21View: VoiceSeatView,
    val seat22View: VoiceSeatView,
    val seat23View: VoiceSeatView,
    val seat24View: VoiceSeatView,
    val seat25View: VoiceSeatView
)
