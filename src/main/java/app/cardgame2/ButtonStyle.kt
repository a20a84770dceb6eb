package app.cardgame2

/** The looks of a button that [WindowPainter.drawButton] draws. */
enum class ButtonStyle {
    PRIMARY,
    SECONDARY,
    DANGER,
}
