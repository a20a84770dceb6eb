package app.game

/** The window's size and its system-bar insets, in pixels (SudGameManager's game rect). */
data class WindowGeometry(
    val width: Int,
    val height: Int,
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
)
