/*
 * Click handler that gives one KeyedItem to a callback held by a BackgroundGridAdapter. The kind
 * value decides whether the adapter's source callback or its host callback receives it.
 */
package app.conversation;

import app.vip.center.ActivityCallbackAdapter;

import app.voice.room.ActionFunction1;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    // 2 forwards the item to the adapter's host callback, every other value to its source callback
    public final int kind;
    public final BackgroundGridAdapter tabs;
    public final KeyedItem item;

    /**
     * The adapter and item are kept by reference, so the click delivers whatever item was bound
     * when the listener was built.
     */
    public ItemClickListener(BackgroundGridAdapter host, KeyedItem item, int i) {
        this.kind = i;
        this.tabs = host;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((ActivityCallbackAdapter) this.tabs.source).invoke(this.item);
                break;
            case 1:
                ((ActivityCallbackAdapter) this.tabs.source).invoke(this.item);
                break;
            // The host field is cast to ActionFunction1 here, while every other branch casts
            // source to ActivityCallbackAdapter.
            case 2:
                ((ActionFunction1) this.tabs.host).invoke(this.item);
                break;
            case 3:
                ((ActivityCallbackAdapter) this.tabs.source).invoke(this.item);
                break;
            // Kinds 0, 1, 3 and any unknown value all make the same call.
            default:
                ((ActivityCallbackAdapter) this.tabs.source).invoke(this.item);
                break;
        }
    }
}
