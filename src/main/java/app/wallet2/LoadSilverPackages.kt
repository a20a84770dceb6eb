package app.wallet2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Puts cached rules on screen before the network call, so a failed fetch only surfaces as an error
 * when nothing was cached; a null or empty cache shows Loading instead.
 */
private suspend fun WalletViewModel.loadSilverPackages() {
    // Show cached silver rules first.
    val cached = withContext(Dispatchers.IO) {
        repository.currentSilverRulesFromCache()
    }
    if (!cached.isNullOrEmpty()) {
        silverState.value = WalletState.ItemsEvent(cached)
    } else {
        silverState.value = WalletState.Loading
    }

    try {
        val fresh = repository.fetchSilverRules()
        silverState.value = WalletState.ItemsEvent(fresh)
    } catch (e: Exception) {
        // If we already showed cached data, keep it. Otherwise show error.
        if (silverState.value !is WalletState.ItemsEvent) {
            silverState.value = WalletState.ErrorEvent(
                e.message ?: "Failed to load silver packages",
            )
        }
    }
}
