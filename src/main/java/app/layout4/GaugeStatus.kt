package app.layout4

/** State of the battle gauge: no round, a round live, a live round close to its end, or a result. */
enum class GaugeStatus {
    IDLE,
    LIVE,
    HOT,
    DONE,
}
