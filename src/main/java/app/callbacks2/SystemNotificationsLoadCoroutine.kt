/*
 * Fetches notifications older than beforeId; a failed fetch or a token no longer equal to page
 * drops the result, otherwise items merge by id and render appended.
 */
package app.callbacks2

suspend fun SystemInboxActivity.loadSystemNotifications(beforeId: Long, token: Int) {
    val resp = runCatching { fetchSystemNotifications(beforeId) }.getOrNull() ?: return
    if (token != page) return
    resp.items.forEach { items[it.id] = it }
    resp.items.filter { !it.is_read }.forEach { newIds.add(it.id) }
    handleRegionApproved(resp.items)
    nextBeforeId = resp.next_before_id
    hasMore      = hasMorePages(resp)
    renderItems(replace = false)
}
