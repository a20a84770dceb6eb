package app.chat2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solvifen.app.feature.dynamic.create.DynamicCreatePostActivity;
import com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity;

/**
 * Opens the create-post screen (kind 0) or the moment notices screen (any other kind).
 */
public final class DynamicEntryClickListener implements View.OnClickListener {
    public final int kind;
    public final FeedFragment host;

    public DynamicEntryClickListener(FeedFragment host, int kind) {
        // Kind 0 opens the create-post screen, any other value the notices screen.
        super();        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onClick(View it) {
        FeedFragment host = this.host;
        switch (this.kind) {
            case 0:
                Context context = host.requireContext();
                // Create-post goes through the fragment's launcher rather than startActivity, with no options
                // argument.
                host.permissionLauncher.launch(new Intent(context, DynamicCreatePostActivity.class), null);
                return;
            default:
                // Every kind other than 0 lands here, so unknown kinds open notices.
                host.startActivity(new Intent(host.requireContext(), MomentNoticesActivity.class));
                return;
        }
    }
}
