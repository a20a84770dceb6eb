/*
 * Refreshes the gift caches in AudioState from the API, storing gift quantity presets unless
 * forceCache is set, then gift types unless fetchRemote is set, and stamping each with the current
 * time. Each failure is swallowed by runCatching, so the previous cached values stay in place.
 */
package app.voice.room

import app.network.ApiClient
import app.vip.center.LantaRenLambda

class GiftCacheCoroutine(private val forceCache: Boolean, private val fetchRemote: Boolean) {
    suspend fun run() {
        if (!forceCache) {
            runCatching {
                AudioState.memberList = ApiClient.api().getGiftQuantityPresets()
                AudioState.retryDeadline = System.currentTimeMillis()
            }
        }
        if (fetchRemote) {
            return
        }
        runCatching {
            AudioState.queueList = ApiClient.api().getGiftTypes()
            AudioState.expiryTime = System.currentTimeMillis()
            // Only types that pass LantaRenLambda(17) are kept, keyed by id with trimmed names; a
            // null name is stored as empty, and a duplicate id keeps its last entry.
            AudioState.giftTypeNames =
                AudioState.queueList.asSequence()
                    .filter { LantaRenLambda(17)(it) as Boolean }
                    .associate { it.id to (it.name ?: "").trim() }
        }
    }
}
