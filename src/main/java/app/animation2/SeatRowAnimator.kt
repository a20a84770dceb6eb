package app.animation2

import android.content.Context
import android.view.View

/**
 * The voice room rows that shrink and move up while a game is expanded (header, seat strip, card)
 * and the overlay row brought to the front over them. The first expand captures each row's own
 * transform; [restore] puts those back.
 */
class SeatRowAnimator(
    val context: Context,
    val headerRow: View,
    val stripRow: View,
    val cardRow: View,
    val overlayRow: View,
) {
    var captured: Boolean = false
    var headerSnapshot: TransformSnapshot? = null
    var stripSnapshot: TransformSnapshot? = null
    var cardSnapshot: TransformSnapshot? = null

    /** Gives the rows back the transforms captured on the first expand; nothing before that. */
    fun restore() {
        if (!captured) return
        apply(headerRow, headerSnapshot)
        apply(stripRow, stripSnapshot)
        apply(cardRow, cardSnapshot)
        captured = false
    }

    private fun apply(view: View, snapshot: TransformSnapshot?) {
        val s = snapshot ?: return
        view.translationY = s.translationY
        view.scaleX = s.scaleX
        view.scaleY = s.scaleY
    }
}
