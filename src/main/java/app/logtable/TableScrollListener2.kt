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
                // Zero deltas pass here, so a layout-only callback can still load more when the
                // binder allows it.
                if (dy < 0) return
                val dateRangePicker = holder as CalendarBinder
                if (dateRangePicker.canLoadMore()) (dateRangePicker.onLoadMore as () -> Unit).invoke()
            }
            14 -> {
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val last = lm.findLastVisibleItemPosition()
                val fragment = holder as SearchUsersFragment
                // The adapter's items must be an ArrayList or the cast throws.
                if (fragment.isLoading || !fragment.hasMore || last < (fragment.adapter.items as ArrayList<*>).size - 3) return
                if (fragment.query.isBlank()) return
                val nextPage = fragment.currentPage + 1
                // Any earlier search job is cancelled so only the newest page request completes.
                fragment.searchJob?.cancel(null)
                fragment.searchJob = fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.loadSearchUsersPage(nextPage) }
            }
        }
    }
}
