package app.conversation;

import app.vip.center.ActivityCallbackAdapter;

import app.voice.room.ActionFunction1;

import android.view.View;

/**
 * Sends a clicked entry to one of the adapter's callbacks, chosen by kind.
 */
public final class ItemClickListener implements View.OnClickListener {
    // 2 forwards the item to the adapter's host callback, every other value to its source callback
    public final int kind;
    public final BackgroundGridAdapter tabs;
    public final KeyedItem item;

    public ItemClickListener(BackgroundGridAdapter host, KeyedItem item, int i) {
        this.kind = i;
        this.tabs = host;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Cases 0, 1, 3 and default run the same source call; only case 2 differs.
        switch (this.kind) {
            case 0:
                BackgroundGridAdapter conversationAdapter = this.tabs;
                ((ActivityCallbackAdapter) conversationAdapter.source).invoke(this.item);
                break;
            case 1:
                BackgroundGridAdapter conversationAdapter2 = this.tabs;
                ((ActivityCallbackAdapter) conversationAdapter2.source).invoke(this.item);
                break;
            case 2:
                BackgroundGridAdapter conversationAdapter3 = this.tabs;
                ((ActionFunction1) conversationAdapter3.host).invoke(this.item);
                break;
            case 3:
                BackgroundGridAdapter conversationAdapter4 = this.tabs;
                ((ActivityCallbackAdapter) conversationAdapter4.source).invoke(this.item);
                break;
            default:
                BackgroundGridAdapter conversationAdapter5 = this.tabs;
                ((ActivityCallbackAdapter) conversationAdapter5.source).invoke(this.item);
                break;
        }
    }
}
