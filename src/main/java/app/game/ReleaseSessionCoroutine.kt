/*
 * Fetches the game config for the given id, passing false as the second argument.
 */
package app.game

internal class ReleaseSessionCoroutine(
    private val owner: SudGameManager,
    private val gameId: Int
) {
    suspend operator fun invoke(): Any? = owner.lazyDisplayInfo.value.getGameConfig(gameId, false)
}
