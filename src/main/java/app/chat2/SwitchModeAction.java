/*
 * Function0 that switches the home fragment to the given tab, turns on and refreshes the party tab
 * when that tab is PARTY, then posts a DispatchRunnable built over the page state to the page's
 * item view 450 ms later.
 */
package app.chat2;

import android.view.View;

import app.dispatch3.DispatchRunnable;

public final class SwitchModeAction implements kotlin.jvm.functions.Function0 {
    public final HomeRoomsFragment host;
    public final HomeTab mode;
    public final PageViewHolder view;
    public final RoomsPageState callback;

    public SwitchModeAction(HomeRoomsFragment host, HomeTab mode, PageViewHolder view, RoomsPageState callback) {
        super();        this.host = host;
        this.mode = mode;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        HomeRoomsFragment host = this.host;
        HomeTab mode = this.mode;
        // selectTab is called with true, false, false, and the party-specific calls run only after
        // it.
        host.selectTab(mode, true, false, false);
        if (mode == HomeTab.PARTY) {
            host.setPartyActive(true);
            host.refreshPartyTab();
        }
        androidx.recyclerview.widget.RecyclerView.ViewHolder baseViewHolder = this.view;
        View view = baseViewHolder.itemView;
        DispatchRunnable runnable = new DispatchRunnable(this.callback, 23);
        view.postDelayed(runnable, 450L);
        return kotlin.Unit.INSTANCE;
    }
}
