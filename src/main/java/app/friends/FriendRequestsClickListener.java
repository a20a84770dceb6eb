/*
 * One click listener type is shared by two FriendRequestsActivity controls, told apart by the
 * action code.
 */
package app.friends;

import android.view.View;

import app.chat2.ResultMapper;

import com.solvifen.app.feature.friends.FriendRequestsActivity;

public final class FriendRequestsClickListener implements View.OnClickListener {
	public final FriendRequestsActivity activity;
	public final int action;

	public FriendRequestsClickListener(FriendRequestsActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		FriendRequestsActivity activity = this.activity;
		// Action 0 finishes the activity; every other value reloads requests with
		// loadRequests(false).
		switch (this.action) {
			case 0: {
				ResultMapper mapper = FriendRequestsActivity.resultMapper;
				activity.finish();
				return;
			}
			default: {
				ResultMapper mapper = FriendRequestsActivity.resultMapper;
				activity.loadRequests(false);
				return;
			}
		}
	}
}
