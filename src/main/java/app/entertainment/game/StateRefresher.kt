package app.entertainment.game

/**
 * Thin suspend wrapper that delegates to source.r().
 */
class StateRefresher(
    private val source: he.r_2,
) {

    suspend fun refresh() {
        source.r()
    }
}
