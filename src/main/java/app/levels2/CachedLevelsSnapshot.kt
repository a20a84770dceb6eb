/*
 * Holds one user's levels screen data together with its owning user id and the time in
 * milliseconds it was cached.
 */
package app.levels2

import app.levels.LevelsScreenData

data class CachedLevelsSnapshot(
    val userId: Int,
    val data: LevelsScreenData,
    val cachedAtMs: Long
)
