/*
 * Inserts a fetched post atop the selected tab's list, then refetches, scrolls to the top and
 * updates the empty state; a null fetch reloads the tab instead.
 */
package app.chat2

suspend fun roomInsertion(host: FeedFragment, roomId: Int) {
        val model = host.repo.fetchPostDetail(roomId)
        if (model != null) {
            val ts = host.stateOf(host.selectedTab)
            val adapter = ts.adapter
            val topItems = adapter.items
            // Matching by id stops a repeat call from adding a duplicate.
            val alreadyPresent = topItems.any { it.id == model.id }
            if (!alreadyPresent) {
                topItems.add(0, model)
                adapter.notifyItemInserted(0)
            }
            host.fetchItems(host.selectedTab)
            ts.holder?.recyclerView?.scrollToPosition(0)
            host.updateEmptyState(host.selectedTab)
        } else {
            host.loadTab(host.selectedTab, false)
        }
}
