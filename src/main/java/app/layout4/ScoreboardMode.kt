package app.layout4

/** How the battle scoreboard shows the round: waiting, running, heated, or finished with a result. */
enum class ScoreboardMode {
    IDLE,
    LIVE,
    HOT,
    DONE,
}
