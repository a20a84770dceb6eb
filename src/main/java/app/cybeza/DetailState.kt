package app.cybeza

import android.content.Context
import app.room.ui.LantaRenCallback

/**
 * Dependencies: a string lookup and an optional context.
 */
data class DetailState(
    val getString: LantaRenCallback,
    val context: Context?
) {
    /**
     * The "Deps" prefix replaces the data-class default name, which would be "DetailState".
     */
    override fun toString(): String = "Deps(getString=$getString, context=$context)"
}
