package app.dailytasks

/** What a daily task's or the bonus's button does for its state: go do it, claim it, nothing (done), or locked. */
enum class TaskButtonState {
    GO,
    CLAIM,
    DONE,
    LOCKED,
}
