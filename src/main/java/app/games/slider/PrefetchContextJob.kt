/*
 * Runs GamesCatalogCoroutine for the owner's context on the IO dispatcher, suspending the caller
 * until it returns.
 */
package app.games.slider

import app.entertainment.room.CatalogStore
import app.entertainment.room.GamesCatalogCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PrefetchContextJob(private val owner: GamesSliderState) {
    suspend fun run() {
        val adapter = CatalogStore.adapter
        val context = owner.deps.context
        withContext(Dispatchers.IO) {
            GamesCatalogCoroutine(context, null).invokeSuspend(Unit)
        }
    }
}
