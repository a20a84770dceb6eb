/*
 * Builds a lazy value by kind. Kind 0 gives a GamesCache on the application context. Any other
 * kind gives 24 dp in whole pixels, never negative.
 */
package app.game

import app.games.cache.GamesCache
import kotlin.math.roundToInt

internal class LazyValueSupplier(
    private val owner: SudGameManager,
    private val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> GamesCache(owner.activity.applicationContext)
        else -> (owner.activity.resources.displayMetrics.density * 24f).roundToInt().coerceAtLeast(0)
    }
}
