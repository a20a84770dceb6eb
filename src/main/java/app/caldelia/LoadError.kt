/*
 * UI state for a failed load; the fragments here only stop the refresh spinner on it.
 */
package app.caldelia

data class LoadError(
    val message: String,
    val refreshTick: Long
) : UiState()
