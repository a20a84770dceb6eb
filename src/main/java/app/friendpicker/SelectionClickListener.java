/*
 * Handles a tap on a user row in FriendPickerDialog. Unless that user is already selected, it
 * hides the keyboard, stores the user as the selection and refreshes the dialog. Mode 0 and every
 * other mode run these same steps.
 */
package app.friendpicker;

import android.view.View;

import app.search.SearchUserModel;

public final class SelectionClickListener implements View.OnClickListener {
    public final int mode;
    public final FriendPickerDialog owner;
    public final SearchUserModel item;

    public SelectionClickListener(FriendPickerDialog dialog, SearchUserModel user, int mode) {
        this.mode = mode;
        this.owner = dialog;
        this.item = user;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                FriendPickerDialog owner = this.owner;
                SearchUserModel user = this.item;
                // A null current id never matches, so the tap goes on to select the user.
                Integer currentId = owner.getUserId();
                // Clicking the already selected user does nothing.
                if (currentId != null && user.getUserId() == currentId.intValue()) {
                    return;
                }
                owner.hideKeyboard();
                owner.setSelectedUser(user);
                owner.refreshUi();
                return;
            }
            default: {
                FriendPickerDialog owner = this.owner;
                SearchUserModel user = this.item;
                // This is the same comparison as in mode 0: the stored id is unboxed and compared
                // as an int.
                Integer currentId = owner.getUserId();
                if (currentId != null && user.getUserId() == currentId.intValue()) {
                    return;
                }
                owner.hideKeyboard();
                owner.setSelectedUser(user);
                owner.refreshUi();
                return;
            }
        }
    }
}
