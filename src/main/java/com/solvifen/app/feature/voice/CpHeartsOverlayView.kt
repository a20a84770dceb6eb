package com.solvifen.app.feature.voice

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The voice room's CP hearts overlay (`R.id.hearts_overlay`): a see-through layer over the seats on
 * which the hearts of CP-linked seats sit at their avatars. While the game's seat strip is raised
 * above the seats, the strip hands the overlay its own avatar lookup ([seatAvatarOverride]: seat
 * number → avatar view) and asks it to [refresh] as the strip's rows move; dropping the lookup puts
 * the hearts back on the room's own seats (EntertainmentRoomController). These are the members this
 * version calls; the seat renderer that hands the overlay its linked seats is of another version.
 */
class CpHeartsOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /** Where a seat's avatar is while the game strip covers the seats; null: the room's own seats. */
    var seatAvatarOverride: ((Int) -> View?)? = null

    /** Re-reads where the avatars are and redraws on the next frame. */
    fun refresh() {
        postInvalidateOnAnimation()
    }
}
