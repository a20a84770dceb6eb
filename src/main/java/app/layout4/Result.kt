package app.layout4

/**
 * How the battle ended for one team's result column ([ResultView.bind] mirrors the [app.lanrerel.Outcome]
 * by team): a losing column is drawn smaller and dimmer, a winning one shows its top player.
 */
enum class Result {
    WIN,
    LOSE,
    TIE,
    NONE,
}
