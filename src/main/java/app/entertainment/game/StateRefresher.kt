package app.entertainment.game

/**
 * Thin suspend wrapper that delegates to source.r().
 */
class StateRefresher(
    private val source: kotlinx.coroutines.CompletableDeferred<Any?>,
) {

    suspend fun refresh() {
        source.r()
    }
}
