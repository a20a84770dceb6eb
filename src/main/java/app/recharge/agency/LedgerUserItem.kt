/*
 * Pairs an ArchiveSnapshot with an isSelf flag that defaults to false.
 */
package app.recharge.agency

internal data class User(
    val item: ArchiveSnapshot,
    val isSelf: Boolean = false
)
