package app.update;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import androidx.activity.result.ActivityResultLauncher;

import androidx.fragment.app.FragmentActivity;

public final class DialogShowListener implements DialogInterface.OnShowListener {

	public final AlertDialog dialog;
	public final FragmentActivity holder;
	public final boolean flag;
	public final ActivityResultLauncher launcher;
	public final String tag;

	public DialogShowListener(AlertDialog dialog, boolean flag, FragmentActivity holder, ActivityResultLauncher launcher, String tag) {
		this.flag = flag;
		this.holder = holder;
		this.tag = tag;
		this.dialog = dialog;
		this.launcher = launcher;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Runs on every show. It sets the positive button's click handler to an
		// UpdateClickListener built from this listener's flag, holder, launcher and tag.
		this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new UpdateClickListener(flag, holder, launcher, tag));
	}
}
