package app.chat2

import app.home.RowsCommitCallback
import com.solvifen.app.feature.main.HomeScopeSwitchView

/*
 * HomeUiBinder's kinds of another version of the home tab (kept out of the build, under its own name so the two
 * never meet): the "mine" page's create-room rows (kinds 1 and 5) and its rooms/friends feed switch (kind 3). They
 * read RowView, currentFeed, mySwitchAdapter, myRowsAdapter, myEmptyAdapter and loadFriendsTab, which the home tab
 * does not hold; nothing builds these kinds.
 */
internal class HomeUiBinder2(private val owner: HomeRoomsFragment, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            1 -> {
                val item = p1 as RowView
                val createRoom: () -> Unit = HomeActionsLambda(owner, 4)
                item.setHeader(118f, 2131232658)
                item.titleView.setText(2131888641)
                item.subtitleView.setText(2131888640)
                item.captionView.setText(2131888639)
                item.setFooter(2131232194)
                item.actionView.setOnClickListener { createRoom() }
                return Unit
            }
            3 -> {
                val feed = p1 as RoomFeed
                return run {
                    // Reselecting the current feed does nothing, which avoids clearing and
                    // reloading the rows.
                    if (feed == owner.currentFeed) return@run
                    owner.currentFeed = feed
                    // The switch view is only moved when its adapter disagrees, so a tap coming
                    // from the switch itself is not re-applied.
                    if (feed != owner.mySwitchAdapter.selectedFeed) {
                        owner.mySwitchAdapter.selectedFeed = feed
                        (owner.mySwitchAdapter.switchView as HomeScopeSwitchView?)?.select(feed.ordinal, animate = true)
                    }
                    // Rows are emptied and marked unloaded before the forced reload, so stale rows
                    // from the previous feed never show under the new one.
                    owner.myRowsLoaded = false
                    owner.myRowsAdapter.differ.submitList(emptyList(), RowsCommitCallback(16))
                    owner.updateMyEmptyState(owner.myRowsAdapter.itemCount)
                    // Padding is reset only while the empty view is visible.
                    if (owner.myEmptyAdapter.visible) {
                        owner.myEmptyAdapter.applyPadding(0)
                    }
                    owner.loadFriendsTab(force = true)
                }
            }
            5 -> {
                val item = p1 as RowView
                val feed = owner.currentFeed
                val createRoom: () -> Unit = HomeActionsLambda(owner, 6)
                item.setHeader(150f, 2131232657)
                // The title depends on whether the current feed is the friends feed.
                item.titleView.setText(if (feed == RoomFeed.FRIENDS) 2131888234 else 2131888233)
                item.subtitleView.setText(2131888232)
                item.captionView.setText(2131887503)
                item.setFooter(null)
                item.actionView.setOnClickListener { createRoom() }
                return Unit
            }
        }
        return Unit
    }
}
