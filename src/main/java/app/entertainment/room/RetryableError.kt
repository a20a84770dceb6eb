package app.entertainment.room

/**
 * Catalog load status; Error carries whether the UI may offer a retry.
 */
abstract class LoadState {
    object Loading : LoadState()
    data class Error(val message: String, val isRetryable: Boolean) : LoadState()
}
