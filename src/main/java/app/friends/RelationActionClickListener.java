/*
 * Accept/reject handler bound to one relation row: action 0 calls the adapter's acceptAction and
 * any other value calls rejectAction, both with the captured user.
 */
package app.friends;

import android.view.View;

import com.solvifen.app.core.network.model.ProfileRelationUserDto;

public final class RelationActionClickListener implements View.OnClickListener {
	public final FriendRequestRow item;
	public final FriendRelationsAdapter adapter;
	public final ProfileRelationUserDto user;
	public final int action;

	public RelationActionClickListener(FriendRequestRow item, FriendRelationsAdapter adapter, ProfileRelationUserDto user, int action) {
		this.action = action;
		this.item = item;
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public final void onClick(View view) {
		switch (this.action) {
			case 0:
				// Only a row whose state is PENDING at tap time triggers the callback; taps while
				// ACCEPTING, REJECTING or ACCEPTED do nothing.
				if (this.item.getState() == RelationStatus.PENDING) {
					this.adapter.acceptAction.invoke(this.user);
				}
				return;
			default:
				if (this.item.getState() == RelationStatus.PENDING) {
					this.adapter.rejectAction.invoke(this.user);
				}
				return;
		}
	}
}
