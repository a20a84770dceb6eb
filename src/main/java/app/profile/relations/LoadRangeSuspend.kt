/*
 * Loads presence for a visible slice of the current Success user list: clamps the range, asks the
 * store which users still need work for this refresh tick, maps them off the main thread and
 * reports the result back.
 */
package app.profile.relations

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadRangeSuspend(
    store: RelationsViewModel,
    first: Int,
    last: Int
) {
    val current = store.presence.value as? Success ?: return
    val items = current.users
    if (items.isEmpty()) return

    val n = items.size
    val safeFirst = first.coerceAtLeast(0).coerceAtMost(n - 1)
    // With n=5, first=7, last=2: safeFirst=4, safeLast=4.
    val safeLast = last.coerceAtLeast(safeFirst).coerceAtMost(n - 1)

    // Also cover a few entries past the requested range.
    val endIndex = (safeLast + 8).coerceAtMost(n - 1)

    val pending = store.pickNewVisitors(items, current.refreshTick, safeFirst, endIndex)
    if (pending.isEmpty()) return

    val presence = withContext(Dispatchers.IO) {
        UserListMapper(
            viewModel = store,
            users = pending
        ).map()
    }

    store.updatePresence(
        day = current.refreshTick,
        marked = pending.map { user -> user.userId },
        flags = presence,
        remember = presence != null
    )
}
