/*
 * Function0 whose result depends on kind: 0 loads the next page, 1 reports whether the active list
 * can still scroll up, 2 starts a refresh, and any other kind returns a new ProfileRepository for
 * the fragment's context.
 */
package app.chat2;

import app.badge.ProfileRepository;

public final class ListActionInvoker implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ChatListFragment host;

    public ListActionInvoker(ChatListFragment host, int kind) {
        super();        this.kind = kind;
        this.host = host;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0:
                this.host.loadNextPage();
                return kotlin.Unit.INSTANCE;
            case 1:
                // Direction -1 asks about scrolling toward the top, so false means the list is
                // already at its top.
                return Boolean.valueOf(this.host.getActiveRecycler().canScrollVertically(-1));
            case 2:
                ChatListFragment host = this.host;
                // The refreshing flag is set before reloading (finishRefresh ends it).
                host.setRefreshing(true);
                if (host.getCurrentTab() == ChatListTab.CALLS) {
                    host.loadCallHistory();
                } else {
                    host.loadData(true);
                }
                return kotlin.Unit.INSTANCE;
            default:
                return new ProfileRepository(this.host.requireContext());
        }
    }
}
