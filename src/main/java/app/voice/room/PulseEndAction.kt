package app.voice.room

/**
 * End of the selection pulse's first half (GiftAdapter mode 0): scales the card ([part] 0) or the
 * selection frame (any other part) back from 1.03 to 1.
 */
class PulseEndAction(private val holder: GiftItemViewHolder, private val part: Int) : Runnable {
    override fun run() {
        val view = if (part == 0) holder.cardView else holder.selectionFrame
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(90L).start()
    }
}
