/*
 * Holds the views bound to one Tab (its container, icon and title) together with a mutable
 * selected int that stays 0 until it is assigned.
 */
package app.main.work;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class TabViewHolder {
    public final Tab tab;
    public final FrameLayout container;
    public final ImageView icon;
    public final TextView title;
    public int selected;

    public TabViewHolder(Tab tab, FrameLayout container, ImageView icon, TextView title) {
        this.tab = tab;
        this.container = container;
        this.icon = icon;
        this.title = title;
    }
}
