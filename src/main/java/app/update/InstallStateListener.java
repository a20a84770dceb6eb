package app.update;

import app.voice.room.SeatApplyClickListener;

import snackbar.Snackbar;

import android.app.Activity;
import android.view.View;

import com.google.android.play.core.install.InstallState;

import app.render.LoginViewModel;

import androidx.fragment.app.FragmentActivity;

import updates.StateUpdateListener;

public final class InstallStateListener implements StateUpdateListener {

	public final FragmentActivity activity;
	/**
	 * One-slot array read on each update, so the listener can be assigned after this one is built.
	 */
	public final InstallStateListener[] chain;
	public final LoginViewModel callbacks;

	public InstallStateListener(FragmentActivity activity, LoginViewModel callbacks, InstallStateListener[] chain) {
		this.activity = activity;
		this.callbacks = callbacks;
		this.chain = chain;
	}

	@Override
	public void onStateUpdate(Object update) {
		InstallState state = (InstallState) update;
		LoginViewModel callbacks = this.callbacks;
		InstallStateListener[] chain = this.chain;
		switch (state.installStatus) {
			case 1:
			case 2:
			case 3:
				return;
			// INSTALLED, FAILED and CANCELED end the flow: the chained listener, if set, is handed
			// to callbacks.dispatch.
			case 4:
			case 5:
			case 6:
				InstallStateListener listener = chain[0];
				if (listener != null) {
					callbacks.dispatch(listener);
					return;
				}

				return;
			case 7:
			case 8:
			case 9:
			case 10:
			default:
				return;
			// DOWNLOADED: the snackbar appears only for a live activity with a content view, but
			// the dispatch below happens either way.
			case 11: {
				Activity activity = this.activity;
				if (!activity.isFinishing() && !activity.isDestroyed()) {
					View view = activity.findViewById(android.R.id.content);
					if (view != null) {
						Snackbar snackbar = Snackbar.make(view, view.getResources().getText(2131889706), -2);
						snackbar.setAction(2131889707, new SeatApplyClickListener(callbacks, 24));
						snackbar.show();
					}
				}

				listener = chain[0];
				if (listener != null) {
					callbacks.dispatch(listener);
					return;
				}

				return;
			}
		}
	}

}
