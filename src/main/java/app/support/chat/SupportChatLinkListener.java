/*
 * Click listener bound to a DisplayMode and a text: variant 0 hands the text to onLinkOpen, any
 * other variant hands it to onLinkCopy.
 */
package app.support.chat;

import android.view.View;

public final class SupportChatLinkListener implements View.OnClickListener {
    public final int variant;
    public final DisplayMode owner;
    public final String text;

    public SupportChatLinkListener(DisplayMode owner, String text, int variant) {
        this.variant = variant;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void onClick(View it) {
        switch (this.variant) {
            case 0:
                this.owner.onLinkOpen.invoke(this.text);
                return;
            default:
                this.owner.onLinkCopy.invoke(this.text);
                return;
        }
    }
}
