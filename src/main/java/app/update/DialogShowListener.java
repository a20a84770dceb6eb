package app.update;

import android.content.DialogInterface;

import app.engine.AppDialog;

import results.ActivityResultLauncher;

import activities.ActivityTarget;

public final class DialogShowListener implements DialogInterface.OnShowListener {

	public final AppDialog dialog;
	public final ActivityTarget holder;
	public final boolean flag;
	public final ActivityResultLauncher callback;
	public final String tag;

	public DialogShowListener(AppDialog dialog, boolean flag, ActivityTarget holder, ActivityResultLauncher callback, String tag) {
		this.flag = flag;
		this.holder = holder;
		this.tag = tag;
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Runs on every show. It sets the positive button's click handler to an
		// UpdateClickListener built from this listener's flag, holder, callback and tag.
		this.dialog.controller.positiveButton.setOnClickListener(new UpdateClickListener(flag, holder, callback, tag));
	}
}
