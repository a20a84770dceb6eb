/*
 * Reacts to Play Core in-app update install states for one activity. Terminal states unregister
 * the listener stored in chain[0]. The downloaded state first shows an indefinite snackbar, whose
 * action is a SeatApplyClickListener built from the update manager, and then also unregisters.
 * Every other status returns without effect.
 */
package app.update;

import app.voice.room.SeatApplyClickListener;

import com.google.android.material.snackbar.Snackbar;

import android.app.Activity;
import android.view.View;

import com.google.android.play.core.install.InstallState;

import com.google.android.play.core.appupdate.AppUpdateManager;

import androidx.fragment.app.FragmentActivity;

import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class InstallStateListener implements InstallStateUpdatedListener {

	public final FragmentActivity activity;
	/**
	 * One-element holder read at index 0 for the listener to unregister; it may hold null. An
	 * empty array throws ArrayIndexOutOfBoundsException when a terminal or downloaded state
	 * arrives.
	 */
	public final InstallStateListener[] chain;
	public final AppUpdateManager updateManager;

	public InstallStateListener(FragmentActivity activity, AppUpdateManager updateManager, InstallStateListener[] chain) {
		this.activity = activity;
		this.updateManager = updateManager;
		this.chain = chain;
	}

	@Override
	public void onStateUpdate(InstallState state) {
		AppUpdateManager updateManager = this.updateManager;
		InstallStateListener[] chain = this.chain;
		switch (state.installStatus()) {
			// Pending, downloading and installing leave the listener registered.
			case 1:
			case 2:
			case 3:
				return;
			// INSTALLED, FAILED and CANCELED end the flow: the chained listener, if set, is handed
			// to updateManager.unregisterListener.
			case 4:
			case 5:
			case 6:
				InstallStateListener listener = chain[0];
				if (listener != null) {
					updateManager.unregisterListener(listener);
					return;
				}

				return;
			case 7:
			case 8:
			case 9:
			case 10:
			// Statuses 7 to 10 and any unlisted value, such as 0, change nothing.
			default:
				return;
			// DOWNLOADED: the snackbar appears only for a live activity with a content view, but
			// the unregistering below happens either way.
			case 11: {
				Activity activity = this.activity;
				if (!activity.isFinishing() && !activity.isDestroyed()) {
					View view = activity.findViewById(android.R.id.content);
					if (view != null) {
						// With LENGTH_INDEFINITE, the snackbar stays until it is dismissed or its
						// action is used.
						Snackbar snackbar = Snackbar.make(view, view.getResources().getText(2131889706), Snackbar.LENGTH_INDEFINITE);
						snackbar.setAction(2131889707, new SeatApplyClickListener(updateManager, 24));
						snackbar.show();
					}
				}

				listener = chain[0];
				if (listener != null) {
					updateManager.unregisterListener(listener);
					return;
				}

				return;
			}
		}
	}

}
