package app.levels2

import app.levels.LevelsScreenData

/** Successful load of the levels screen. */
internal data class LevelsSuccessState(val data: LevelsScreenData) : LevelUiState() {
    /**
     * Labelled "Success" to match the error state's log format.
     */
    override fun toString(): String = "Success(data=$data)"
}
