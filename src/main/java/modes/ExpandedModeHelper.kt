package modes

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.entertainment.game.EntertainmentRoomController

/**
 * The room window's system bars for the entertainment game's expanded mode (the controller's
 * `insetsHelper`): while the game is expanded the navigation bar is hidden, coming back for a
 * moment on a swipe from the edge; out of it the bar shows again. Applying the same mode twice is
 * harmless, so the controller may apply it again once the window is ready.
 */
class ExpandedModeHelper(
    private val controller: EntertainmentRoomController,
    private val activity: AppCompatActivity,
) {
    fun setExpanded(expanded: Boolean) {
        if (activity.isFinishing || activity.isDestroyed) return
        val window = activity.window
        val bars = WindowCompat.getInsetsController(window, window.decorView)
        if (expanded) {
            bars.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            bars.hide(WindowInsetsCompat.Type.navigationBars())
        } else {
            bars.show(WindowInsetsCompat.Type.navigationBars())
        }
    }
}
