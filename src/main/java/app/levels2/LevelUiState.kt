package app.levels2

/** What the levels screen shows: loading, the loaded levels, or an error. */
sealed class LevelUiState

/** The levels are being fetched and nothing is cached yet. */
object LevelsLoadingState : LevelUiState() {
    override fun toString(): String = "Loading"
}
