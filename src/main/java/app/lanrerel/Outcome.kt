package app.lanrerel

/** How a battle round ended: red won, blue won, a draw, or no result. */
enum class Outcome {
    RED,
    BLUE,
    DRAW,
    NONE,
}
