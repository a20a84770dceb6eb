package app.dordemex

/**
 * No progress to show: the member progress screen hides its status card.
 */
internal object NoProgress : ProgressState {
    override fun toString() = "NoProgress"
}
