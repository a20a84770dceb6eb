/*
 * Row-level click handler that forwards the captured user to one of the adapter's callbacks,
 * chosen by action.
 */
package app.friends;

import android.view.View;

import com.solvifen.app.core.network.model.ProfileRelationUserDto;

public final class RelationRowClickListener implements View.OnClickListener {
	public final FriendRelationsAdapter adapter;
	public final ProfileRelationUserDto user;
	public final int action;

	public RelationRowClickListener(FriendRelationsAdapter adapter, ProfileRelationUserDto userDto, int action) {
		this.adapter = adapter;
		this.user = userDto;
		this.action = action;
	}

	@Override
	public final void onClick(View view) {
		// Action 0 calls removeAction; 1 and every other value call openProfile, so they behave
		// the same.
		switch (this.action) {
			case 0:
				this.adapter.removeAction.invoke(this.user);
				break;
			case 1:
				this.adapter.openProfile.invoke(this.user);
				break;
			default:
				this.adapter.openProfile.invoke(this.user);
				break;
		}
	}
}
