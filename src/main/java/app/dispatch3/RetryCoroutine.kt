/*
 * Evicts retryCount from LantaRenCache and discards any thrown exception.
 */
package app.dispatch3

import app.network.LantaRenCache

internal suspend fun retryCoroutine(retryCount: Int) {
    runCatching { LantaRenCache.evict(retryCount) }
}
