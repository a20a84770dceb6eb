/*
 * Inflates the blacklist screen with no parent and finds each view by id on its root. The views go
 * to a public constructor that only stores them, so a caller holding the views can also build the
 * holder directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.core.ViewProvider;
import com.solvifen.app.R;
import com.solvifen.app.core.ui.PullRefreshLayout;

/**
 * Views of the blacklist screen: the list (footer), its empty state (content) and the pull to
 * refresh parts.
 */
public final class BlacklistBinding implements ViewProvider {
    public final LinearLayout root;
    public final LinearLayout topBar;
    public final ImageView back;
    public final PullRefreshLayout refreshLayout;
    public final View refreshContent;
    public final View refreshDots;
    public final RecyclerView footer;
    public final View content;

    /**
     * The order is: top bar, back, refresh layout, its content and dots, list, empty state. No
     * argument is checked for null.
     */
    public BlacklistBinding(LinearLayout root, LinearLayout topBar, ImageView back, PullRefreshLayout refreshLayout,
            View refreshContent, View refreshDots, RecyclerView footer, View content) {
        this.root = root;
        this.topBar = topBar;
        this.back = back;
        this.refreshLayout = refreshLayout;
        this.refreshContent = refreshContent;
        this.refreshDots = refreshDots;
        this.footer = footer;
        this.content = content;
    }

    public static BlacklistBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root's layout params wait for whatever attaches it. The cast
        // throws if the root is not a LinearLayout.
        View view = inflater.inflate(R.layout.activity_blacklist, null, false);
        // Each lookup is cast to its parameter's type, so a wrong view type throws
        // ClassCastException. A missing id only leaves that field null.
        return new BlacklistBinding((LinearLayout) view, view.findViewById(R.id.blacklist_top_bar),
                view.findViewById(R.id.blacklist_back), view.findViewById(R.id.blacklist_refresh),
                view.findViewById(R.id.blacklist_refresh_content), view.findViewById(R.id.blacklist_refresh_dots),
                view.findViewById(R.id.blacklist_list), view.findViewById(R.id.blacklist_empty));
    }

    @Override
    public View getView() {
        return root;
    }
}
