/*
 * Keeps one window's adapters and paging progress; loadWindowPage resets nextPage to 1, then sets
 * it to 2 and derives hasMore from participants_count once the first page arrives.
 */
package app.globalrank.async

import androidx.recyclerview.widget.ConcatAdapter
import com.solvifen.app.feature.globalrank.model.GlobalRankLeaderboardDto
import kotlinx.coroutines.Job

/**
 * As a data class, its equality compares the current values of the mutable fields too.
 */
data class WindowPageState(
    val window: String,
    val podiumAdapter: GlobalRankAdapter,
    val usersAdapter: UserRankAdapter,
    val concatAdapter: ConcatAdapter,
    var nextPage: Int = 1,
    var hasMore: Boolean = true,
    var isLoadingMore: Boolean = false,
    var loadJob: Job? = null,
    var pendingDto: GlobalRankLeaderboardDto? = null,
    var pendingNextPage: Int = 1,
    var pendingHasMore: Boolean = true,
    var pendingCreatedAtMs: Long? = null,
    var lastAppliedCreatedAtMs: Long? = null,
    var lastAppliedType: String? = null
)
