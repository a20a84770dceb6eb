/*
 * Error variant of LevelUiState holding a message and a retryable flag, with a short Error(...)
 * string form.
 */
package app.levels2

internal data class LevelsErrorState(val message: String, val isRetryable: Boolean) :
    LevelUiState() {
    override fun toString(): String = "Error(message=$message, isRetryable=$isRetryable)"
}
