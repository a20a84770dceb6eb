package app.wallet2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Puts cached rules on screen before the network call, so a failed fetch only surfaces as an error
 * when nothing was cached; a null or empty cache shows Loading instead.
 */
internal suspend fun WalletViewModel.loadSilverPackages() {
    // Show cached silver rules first.
    val cached = withContext(Dispatchers.IO) {
        repository.getCachedSilverRules()
    }
    if (!cached.isNullOrEmpty()) {
        silverState.value = WalletItemsEvent(cached)
    } else {
        silverState.value = WalletLoading
    }

    try {
        val fresh = repository.fetchSilverRules()
        silverState.value = WalletItemsEvent(fresh)
    } catch (e: Exception) {
        // If we already showed cached data, keep it. Otherwise show error.
        if (silverState.value !is WalletItemsEvent) {
            silverState.value = WalletErrorEvent(
                e.message ?: "Failed to load silver packages",
            )
        }
    }
}
