package app.games.room

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The panel a room shows over its seats while a card game is being opened (the room table's
 * `seatPresenter`); the table's first snapshot [hide]s it. Nothing in this version opens one (the
 * room's game-open action that set it is of another version).
 */
open class AppInitializer(context: Context) : FrameLayout(context) {
    /** Takes the panel off the screen. */
    open fun hide() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
