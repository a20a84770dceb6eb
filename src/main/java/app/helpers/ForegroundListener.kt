package app.helpers

/**
 * Told when the app's display state changes (foreground, background …, the int states that
 * CommonHelpers.getStateMsg names); the mini-game bridge registers with the app-state monitor.
 */
interface ForegroundListener {
    fun onAppDisplayChanged(state: Int)
}
