/*
 * Pages or tracks six kinds of scrolled lists from one listener. It picks the role by kind and
 * casts holder to that screen's type, so pairing a kind with the wrong holder throws a
 * ClassCastException on the first scroll. Kinds 14, 15 and 18 load more when the list nears an end
 * in the scrolled direction. Kind 4 instead reports whether the chat follows its latest message.
 * Unknown kinds do nothing.
 */
package app.logtable

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.callbacks2.SystemInboxActivity
import app.chat2.ChatListFragment
import app.entertainment.game.EntertainmentRoomController
import app.friendpicker.FriendPickerDialog
import app.live.room.LoadState
import app.live.room.RoomLogFragment
import app.profile.relations.PageFragment
import app.profile.ui.RelationshipCardsFragment
import app.rewards.RewardsHistoryFragment
import app.rewards.loadNextPage
import app.lantaren.board.RoomBoardFragment
import calendar.CalendarBinder
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import com.solvifen.app.feature.family.ui.TransferOwnershipActivity
import com.solvifen.app.feature.host.ui.AgencyRankActivity
import com.solvifen.app.feature.search.ui.SearchUsersFragment
import com.solvifen.app.feature.support.SupportChatActivity
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import kotlinx.coroutines.launch

/**
 * The roles of another version that shared [TableScrollListener]'s kinds (8, 14): paging of lists
 * whose screens no file of this tree holds in this shape. No file constructs TableScrollListener
 * with these kinds. Kept out of the build, under its own name so the two never meet.
 */
class TableScrollListener2(val holder: Any, val kind: Int) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            8 -> {
                // Any scroll that is not upward, including dy 0, asks the picker. Whether to load
                // is left to canLoadMore.
                if (dy < 0) return
                val dateRangePicker = holder as CalendarBinder
                if (dateRangePicker.canLoadMore()) (dateRangePicker.onLoadMore as () -> Unit).invoke()
            }
            14 -> {
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val last = lm.findLastVisibleItemPosition()
                val fragment = holder as SearchUsersFragment
                // Loads when the last visible row is within three of the end. With 20 items, a
                // last position of 17 or more fetches the next page.
                if (fragment.isLoading || !fragment.hasMore || last < (fragment.adapter.items as ArrayList<*>).size - 3) return
                if (fragment.query.isBlank()) return
                val nextPage = fragment.currentPage + 1
                // A running search is cancelled before the next page starts, so only one page load
                // runs at a time.
                fragment.searchJob?.cancel(null)
                fragment.searchJob = fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.loadSearchUsersPage(nextPage) }
            }
            4 -> {
                // Scroll callbacks while the list is idle leave the following state as it was.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) return
                val vrvc = holder as LantaRenChatView
                val lastPosition = vrvc.adapter.itemCount - 1
                // With an empty list, or the last row not laid out, lastVisibleY stays -1 and only
                // atBottom can turn following on. Otherwise, with a list 1000 high, padding 40 and
                // followThreshold 100, a last row ending at 1050 still counts as following (1050 −
                // 960 = 90).
                val lastView = if (lastPosition < 0) null else vrvc.layoutManager.findViewByPosition(lastPosition)
                val atBottom = !vrvc.listView.canScrollVertically(1)
                val lastVisibleY = lastView?.bottom ?: -1
                val containerBottom = vrvc.listView.height - vrvc.listView.paddingBottom
                vrvc.updateFollowingLatest(
                    atBottom || (lastVisibleY >= 0 && lastVisibleY - containerBottom <= vrvc.followThreshold)
                )
            }
            // Every scroll, in either direction, goes to maybeLoadMore, which decides for itself.
            7 -> (holder as AgencyRankActivity).maybeLoadMore()

            15 -> {
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val transferActivity = holder as TransferOwnershipActivity
                if (transferActivity.isLoading || !transferActivity.hasMore) return
                val last = lm.findLastVisibleItemPosition()
                // The threshold here is four rows: with 30 items, a last position of 26 or more
                // loads the next page.
                if (last < transferActivity.adapter.itemCount - 4) return
                val nextPage = transferActivity.currentPage + 1
                transferActivity.loadJob?.cancel(null)
                transferActivity.loadJob = transferActivity.lifecycleScope.launch {
                    transferActivity.loadTransferCandidates(
                        nextPage
                    )
                }
            }
            18 -> {
                // Only upward scrolls load older messages.
                if (dy >= 0) return
                val activity = holder as SupportChatActivity
                // Fetches only when the first visible message is at position 3 or above, the
                // thread has an oldest id and older messages, and neither job is active.
                // fetchThread is given the oldest message's id.
                if (activity.layoutManager.findFirstVisibleItemPosition() > 3) return
                val oldestId = activity.thread.messages.firstOrNull()?.id ?: return
                if (!activity.thread.hasOlder) return
                if (activity.pendingJob?.isActive == true) return
                if (activity.loadJob?.isActive == true) return
                activity.pendingJob = activity.lifecycleScope.launch { activity.fetchThread(oldestId) }
            }
        }
    }
}
