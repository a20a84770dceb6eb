package app.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import java.util.WeakHashMap;

import app.util3.AppUtils;

public abstract class ActivityLinks {

	/**
	 * Weak keys let an entry go once its key is collected. DisposableObserver also removes entries
	 * on destroy.
	 */
	public static final WeakHashMap<Activity, Dialog> dialogs = new WeakHashMap<>();

	public static void openUrl(Activity activity, String url) {
		if (!activity.isFinishing() && !activity.isDestroyed()) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Throwable e) {
				// Errors from startActivity, such as no activity handling the URL, go to
				// AppUtils.createFailure instead of the caller.
				AppUtils.createFailure(e);
			}
		}
	}
}
