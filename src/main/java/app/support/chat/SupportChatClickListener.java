/*
 * One click listener type serves several controls of SupportChatActivity, chosen by the action
 * code fixed at construction: 0 finishes the activity, 1 runs onTopBarActionClick, 2 opens the
 * image picker for any image MIME type, and every other value sends.
 */
package app.support.chat;

import android.view.View;

import com.solvifen.app.feature.support.SupportChatActivity;

public final class SupportChatClickListener implements View.OnClickListener {
    public final int action;
    public final SupportChatActivity owner;

    public SupportChatClickListener(SupportChatActivity activity, int action) {
        this.action = action;
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        SupportChatActivity owner = this.owner;
        switch (this.action) {
            case 0:
                owner.finish();
                return;
            case 1:
                owner.onTopBarActionClick();
                return;
            case 2:
                // pick an image to attach
                owner.imagePickerLauncher.launch("image/*", null);
                return;
            // Any code other than 0, 1 and 2, such as 3 or -1, lands here.
            default:
                owner.onSendClick();
                return;
        }
    }
}
