/*
 * Yields once, then reloads the list in foreground mode unless the fragment is detached or a
 * refresh is already pending.
 */
package app.chat2

import kotlinx.coroutines.yield

suspend fun ResumeSyncLambda(owner: ChatListFragment) {
  yield()
  if (owner.isAdded && !owner.hasPendingRefresh) {
    owner.loadData(fromBackground = false)
  }
}
