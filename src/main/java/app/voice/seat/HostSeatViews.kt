/*
 * Holds just the host seat view and its label, printed under the SeatViews prefix.
 */
package app.voice.seat

import android.widget.TextView

import com.solvifen.app.feature.voice.VoiceSeatView

data class HostSeatViews(val hostSeatView: VoiceSeatView, val hostSeatLabelView: TextView) {
    override fun toString(): String =
        "SeatViews(hostSeatView=" + hostSeatView + ", hostSeatLabelView=" + hostSeatLabelView + ")"
}
