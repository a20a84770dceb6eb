package app.entertainment.game

/**
 * Thin suspend wrapper that delegates to source.await().
 */
class StateRefresher(
    private val source: kotlinx.coroutines.CompletableDeferred<Any?>,
) {

    suspend fun refresh() {
        source.await()
    }
}
