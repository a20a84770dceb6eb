/*
 * Calls preloadClasses with the given loader and wraps any failure in a Result.
 */
package app.game

internal class LoadGameCoroutine(
    private val owner: SudGameManager,
    private val loader: ClassLoader
) {
    suspend operator fun invoke(): Any? = runCatching { owner.preloadClasses(loader) }
}
