/*
 * Bottom sheet dialog whose cancel is handed to the owning FollowUserHost's onDialogCancel.
 * super.cancel() is never called, so the dialog stays open unless the host closes it.
 */
package app.voice.room;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class CancelableDialog extends BottomSheetDialog {
    public final FollowUserHost owner;

    public CancelableDialog(FollowUserHost followUserHost, Context context, int value) {
        super(context, value);
        this.owner = followUserHost;
    }

    @Override
    public final void cancel() {
        FollowUserHost followUserHost = this.owner;
        followUserHost.onDialogCancel();
    }
}
