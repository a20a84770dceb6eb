/*
 * Bundles every seat view of a voice room into one value: the host seat with its text label, then
 * seat views numbered 2 through 25. With the host that makes 25 VoiceSeatView fields. As a data
 * class it compares, hashes and copies all 26 fields, so a value that differs in any single view
 * is unequal.
 */
package app.voice.seat

import android.widget.TextView

import com.solvifen.app.feature.voice.VoiceSeatView

data class AllSeatViews(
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
) {
    /**
     * Gives the same name=value listing as a generated toString, in declaration order, but under
     * the prefix SeatViews. HostSeatViews uses that prefix too, so the host fields print the same
     * way in both.
     */
    override fun toString(): String =
        "SeatViews(hostSeatView=" + hostSeatView + ", hostSeatLabelView=" + hostSeatLabelView +
            ", seat2View=" + seat2View + ", seat3View=" + seat3View + ", seat4View=" + seat4View +
            ", seat5View=" + seat5View + ", seat6View=" + seat6View + ", seat7View=" + seat7View +
            ", seat8View=" + seat8View + ", seat9View=" + seat9View + ", seat10View=" + seat10View +
            ", seat11View=" + seat11View + ", seat12View=" + seat12View + ", seat13View=" + seat13View +
            ", seat14View=" + seat14View + ", seat15View=" + seat15View + ", seat16View=" + seat16View +
            ", seat17View=" + seat17View + ", seat18View=" + seat18View + ", seat19View=" + seat19View +
            ", seat20View=" + seat20View + ", seat21View=" + seat21View + ", seat22View=" + seat22View +
            ", seat23View=" + seat23View + ", seat24View=" + seat24View + ", seat25View=" + seat25View + ")"
}
