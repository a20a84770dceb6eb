package app.entertainment.room

import com.solvifen.app.feature.games.model.GameCatalogItemDto

/**
 * Catalog load status; Error carries whether the UI may offer a retry.
 */
abstract class LoadState {
    object Loading : LoadState()
    data class Error(val message: String, val isRetryable: Boolean) : LoadState()

    /** Runs the branch of this state: [onSuccess] with a SuccessState's games, [onError] with an Error, else [onLoading]. */
    @Suppress("UNCHECKED_CAST")
    fun onSuccess(onLoading: () -> Unit, onError: (Error) -> Unit, onSuccess: (List<GameCatalogItemDto>) -> Unit) = when (this) {
        is SuccessState -> onSuccess(items as List<GameCatalogItemDto>)
        is Error -> onError(this)
        else -> onLoading()
    }
}
