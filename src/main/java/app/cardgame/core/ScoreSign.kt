package app.cardgame.core

/**
 * The tone a card pod's score label is drawn in (PlayerSeatView.drawScore): plain, a warning,
 * muted, a reached target (good) or one out of reach (bad).
 */
enum class ScoreSign {
    PLAIN,
    WARN,
    MUTED,
    GOOD,
    BAD,
}
