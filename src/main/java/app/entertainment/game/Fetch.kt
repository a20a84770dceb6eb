/*
 * Holds a value with an optional integer key and its start time in milliseconds.
 */
package app.entertainment.game

internal data class Fetch(
    val key: Int?,
    val startedAtMs: Long,
    val value: Any
)
