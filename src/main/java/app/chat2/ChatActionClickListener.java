/*
 * Click handler that opens the gift picker sheet for the chat activity's peer; the switch has only
 * a default branch, so every kind behaves the same.
 */
package app.chat2;

import android.view.View;

import app.chat.ChatItem;
import app.chat.GiftPickerSheet;
import com.solvifen.app.feature.main.ChatMessagesActivity;

/** The gift button's click: the gift picker for the peer (kind 0, the header action, stands in ChatActionClickListener2). */
public final class ChatActionClickListener implements View.OnClickListener {
    public final int kind;
    public final ChatMessagesActivity activity;

    public ChatActionClickListener(ChatMessagesActivity activity, int kind) {
        super();        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ChatMessagesActivity activity = this.activity;
        switch (this.kind) {
            default:
                int i = activity.peerUserId;
                // Peer ids of zero or below are skipped, so the click does nothing until a
                // positive peer id is set.
                if (i > 0) {
                    // The sheet receives a ChatItem built from the peer's id, name and avatar and
                    // is shown under the tag GiftPickerBottomSheet.
                    GiftPickerSheet.newInstance(new ChatItem(i, activity.getPeerName(),
                                              activity.getPeerAvatar())).show(activity.getSupportFragmentManager(),
                                                                                   "GiftPickerBottomSheet");
                }
                break;
        }
    }
}
