package app.voice.room

import android.view.View
import com.solvifen.app.R
import com.solvifen.app.feature.voice.VoiceSeatView
import com.solvifen.app.feature.voice.display.ui.VoiceSeatDisplayRibbonView

/**
 * The seats' star display (VoiceSeatRenderer): while the room shows stars (the room state's is_star_displayed),
 * each seated speaker's gift earnings stand on the ribbon under the seat's avatar ([bind], as VoiceSeatStore
 * binds each seat); otherwise the ribbons are hidden.
 */
class VoiceSeatDisplayController {
    var roomId = 0
        private set
    var starDisplayed = false
        private set
    private var earningsByUser: Map<Int, Long> = emptyMap()

    fun applyStarDisplay(roomId: Int, displayed: Boolean, speakerEarnings: Map<Int, Long>) {
        this.roomId = roomId
        starDisplayed = displayed
        earningsByUser = speakerEarnings
    }

    /** Shows [userId]'s earnings on [seatView]'s ribbon, or hides it (stars off, seat empty, no earnings known). */
    fun bind(seatView: VoiceSeatView, userId: Int?) {
        val ribbon = seatView.findViewById<VoiceSeatDisplayRibbonView>(R.id.voiceSeatEndLabel) ?: return
        val value = userId?.let { earningsByUser[it] }
        if (starDisplayed && value != null) {
            ribbon.setValue(value, false)
            ribbon.visibility = View.VISIBLE
        } else {
            ribbon.visibility = View.GONE
        }
    }
}
