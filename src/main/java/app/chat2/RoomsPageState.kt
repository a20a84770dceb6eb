package app.chat2

import androidx.recyclerview.widget.ConcatAdapter
import app.core.refresh.PullRefreshController
import app.globalrank.async.GlobalRankAdapter
import cybeza.AdminsAdapter

data class RoomsPageState(val tab: HomeTab, val roomsAdapter: GlobalRankAdapter, val headerAdapter: AdminsAdapter?, val concatAdapter: ConcatAdapter) {
    /**
     * These body properties are outside equals, hashCode and toString, so binding a holder or
     * changing selection never changes equality.
     */
    var holder: PageViewHolder? = null
    var loadState: PullRefreshController? = null
    var selectedId: Int? = null
    var selected = false

    override fun toString() =
        "PageState(tab=$tab, roomsAdapter=$roomsAdapter, headerAdapter=$headerAdapter, concatAdapter=$concatAdapter)"
}
