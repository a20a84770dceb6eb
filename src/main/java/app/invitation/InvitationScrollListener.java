/*
 * Scroll listener that calls InvitationActivity.maybeLoadMore on every scroll change and ignores
 * the offsets, so any decision to load more rests with that method.
 */
package app.invitation;

import android.view.View;

import com.solvifen.app.feature.invitation.ui.InvitationActivity;

public final class InvitationScrollListener implements View.OnScrollChangeListener {
    public final InvitationActivity activity;

    public InvitationScrollListener(InvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int i = InvitationActivity.DEFAULT_FLAG;
        this.activity.maybeLoadMore();
    }
}
