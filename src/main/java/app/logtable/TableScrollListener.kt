/*
 * Implements one RecyclerView scroll listener whose integer kind picks the screen it serves.
 * Inside each branch, holder is cast to that screen's type, so a kind paired with a holder of
 * another type throws ClassCastException when that branch runs. Many onScrolled branches load more
 * data near the list's end: they compare the last visible position with the item count minus a
 * margin, check the holder's more-data and in-flight flags, then start a fetch. State branches
 * react to a drag starting or to scrolling coming to rest, and kinds 16 and 17 act in both
 * callbacks.
 */
package app.logtable

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.callbacks2.SystemInboxActivity
import app.chat.deps.ChatDeps
import app.chat2.ChatListFragment
import app.entertainment.game.EntertainmentRoomController
import app.friendpicker.FriendPickerDialog
import app.live.room.LoadState
import app.live.room.RoomLogFragment
import app.live.room.fetchOlderRoomLogs
import app.profile.relations.PageFragment
import app.profile.ui.RelationshipCardsFragment
import app.rewards.RewardsHistoryFragment
import app.rewards.loadNextPage
import app.lantaren.board.RoomBoardFragment
import app.lantaren.board.fetchBoardPage
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import com.solvifen.app.feature.family.ui.TransferOwnershipActivity
import com.solvifen.app.feature.host.ui.AgencyRankActivity
import com.solvifen.app.feature.support.SupportChatActivity
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import kotlinx.coroutines.launch

/** Shared scroll listener; [kind] selects the behaviour and [holder] is the object it drives. */
class TableScrollListener(val holder: Any, val kind: Int) :
    RecyclerView.OnScrollListener() {

    /**
     * Kinds that are absent from this when, or mapped to Unit, ignore state changes.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (kind) {
            0 -> Unit
            2 -> Unit
            3 -> Unit
            4 -> Unit
            5 -> Unit
            6 -> Unit
            7 -> Unit
            8 -> Unit
            // The keyboard hides only when the user starts a drag, not on flings or programmatic
            // scrolls.
            9 -> if (newState == RecyclerView.SCROLL_STATE_DRAGGING) (holder as FriendPickerDialog).hideKeyboard()
            10 -> Unit
            11 -> Unit
            12 -> Unit
            13 -> Unit
            14 -> Unit
            15 -> Unit
            16 -> {
                // Only a scroll coming to rest counts here; drags and flings wait until the list
                // settles.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val helper = holder as ChatDeps
                val nearBottom = helper.isNearBottom()
                helper.setUserNearBottom(nearBottom)
                if (nearBottom) helper.hideNewMessagesIndicator()
                // The idle case passes 0L, while the onScrolled branch for this kind passes null.
                helper.schedulePersistScrollPosition(0L)
            }
            // The overlay refresh runs when scrolling settles, and in onScrolled on horizontal
            // movement.
            17 -> if (newState == RecyclerView.SCROLL_STATE_IDLE) (holder as EntertainmentRoomController).scheduleOverlayRefresh()
            18 -> Unit
            19 -> {
                val pager = holder as ViewPager2
                // Dragging the inner list disables pager swipes so the gesture is not taken by the
                // pager, and idle restores them; SCROLL_STATE_SETTLING leaves the flag unchanged.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> pager.isUserInputEnabled = true
                    RecyclerView.SCROLL_STATE_DRAGGING -> pager.isUserInputEnabled = false
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            0 -> {
                // Upward scrolls and pure horizontal moves (dy of 0 or below) never trigger the
                // callback.
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val total = lm.itemCount
                // With 20 items, last position 17 meets 17 and fires; an empty list never fires.
                if (total != 0 && lm.findLastVisibleItemPosition() >= total - 3) (holder as LogTableViewHolder).onSortClick()
            }

            2 -> {
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val last = lm.findLastVisibleItemPosition()
                val boardFragment = holder as RoomBoardFragment
                // A margin of 8: with 30 adapter items, loading starts once position 22 is
                // visible.
                if (last < boardFragment.adapter.itemCount - 8) return
                val query = boardFragment.currentQuery()
                val boardState = boardFragment.board ?: return
                if (!boardState.hasMore) return
                // Either an active refresh or an active load blocks a new fetch, so requests never
                // overlap.
                if (boardFragment.refreshJob?.isActive == true) return
                if (boardFragment.loadJob?.isActive == true) return
                // The new job is stored in refreshJob, so later scroll events see it as active and
                // skip; it runs in the view lifecycle scope.
                boardFragment.refreshJob = boardFragment.viewLifecycleOwner.lifecycleScope.launch { boardFragment.fetchBoardPage(query, boardState) }
            }

            // Runs on every scroll event in any direction, without position or direction checks.
            3 -> (holder as PageFragment).fetchVisibleUserStats()

            5 -> {
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val last = lm.findLastVisibleItemPosition()
                val fragment = holder as RelationshipCardsFragment
                // The threshold uses the adapter's items list size: with 10 items, position 7 or
                // beyond fetches while not loading and more remain.
                if (fragment.isLoading || !fragment.hasMore || last < fragment.adapter.items.size - 3) return
                fragment.fetchPage(false)
            }

            6 -> {
                // Unlike other kinds, there is no dy check, so scrolling either way near the end
                // can load.
                val lm = recyclerView.layoutManager as LinearLayoutManager
                val last = lm.findLastVisibleItemPosition()
                val roomLog = holder as RoomLogFragment
                // A margin of 6: with 20 log items, loading starts at visible position 14.
                if (last < roomLog.logAdapter.getItemCount() - 6) return
                // A null cursor means no older page, and anything other than LoadState.READY
                // blocks loading.
                val cursor = roomLog.nextCursor ?: return
                if (roomLog.logState !== LoadState.READY) return
                if (roomLog.loadJob?.isActive == true) return
                roomLog.loadJob = roomLog.viewLifecycleOwner.lifecycleScope.launch { roomLog.fetchOlderRoomLogs(cursor) }
            }

            9 -> Unit
            10 -> {
                if (dy <= 0) return
                val commentsActivity = holder as DynamicCommentsActivity
                // The loading and more-comments flags are checked before any position lookup.
                if (commentsActivity.isLoading || !commentsActivity.hasMoreComments) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val last = lm.findLastVisibleItemPosition()
                // The total comes from the activity's own list adapter, and is 0 when it has none.
                val total = commentsActivity.recyclerView.getAdapter()?.getItemCount() ?: 0
                if (last < total - 4) return
                // currentPage is read before launch, so the coroutine loads the page that was
                // current when the scroll fired.
                val targetId = commentsActivity.currentPage
                commentsActivity.lifecycleScope.launch { commentsActivity.loadCommentsPage(targetId) }
            }

            11 -> {
                val total = recyclerView.adapter?.itemCount ?: 0
                if (dy <= 0) return
                val systemInboxActivity = holder as SystemInboxActivity
                // Positions come from the activity's layout manager, while the total comes from
                // the scrolled view's adapter.
                val lm = systemInboxActivity.layoutManager
                val last = lm.findLastVisibleItemPosition()
                // With 12 items, position 8 or later calls loadMore.
                if (last < total - 4) return
                systemInboxActivity.loadMore()
            }

            12 -> {
                // Every downward scroll calls loadNextPage, with no position or flag check in this
                // branch.
                if (dy <= 0) return
                (holder as ChatListFragment).loadNextPage()
            }

            13 -> {
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val total = lm.itemCount
                // An empty list returns early, so no page loads before the first items arrive.
                if (total == 0) return
                val last = lm.findLastVisibleItemPosition()
                if (last < total - 4) return
                val historyFragment = holder as RewardsHistoryFragment
                // A null pages value stops loading; otherwise it is captured for the coroutine.
                val nextPage = historyFragment.pages ?: return
                if (historyFragment.loading) return
                if (historyFragment.loadJob?.isActive == true) return
                // The flag is set before launch, so scroll events arriving before the coroutine
                // starts are rejected by the check above.
                historyFragment.loading = true
                historyFragment.collectJob = historyFragment.viewLifecycleOwner.lifecycleScope.launch {
                    historyFragment.loadNextPage(
                        nextPage
                    )
                }
            }

            16 -> {
                // Any vertical movement, up or down, updates the near-bottom tracking.
                if (dy == 0) return
                val helper = holder as ChatDeps
                val nearBottom = helper.isNearBottom()
                helper.setUserNearBottom(nearBottom)
                // Leaving the bottom resets the initial scroll budget to 0.
                if (!nearBottom) helper.setInitialScrollBudget(0)
                if (nearBottom) helper.hideNewMessagesIndicator()
                // Only upward scrolls ask for older messages.
                if (dy < 0) helper.maybeLoadOlderMessages()
                helper.schedulePersistScrollPosition(null)
            }
            // Horizontal movement schedules the overlay refresh; vertical-only scrolls do not.
            17 -> if (dx != 0) (holder as EntertainmentRoomController).scheduleOverlayRefresh()

            19 -> Unit
        }
    }
}
