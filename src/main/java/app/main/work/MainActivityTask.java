/*
 * Runs one of two MainActivity actions chosen by code. Any nonzero action requests the
 * notification permission. Action 0 launches a HeadImageLoader coroutine on the activity's
 * lifecycle scope for the signed-in user, but only when no head image is stored yet.
 */
package app.main.work;

import androidx.lifecycle.LifecycleOwnerKt;

import app.session2.UserSession2;

import com.solvifen.app.ui.MainActivity;

import kotlinx.coroutines.BuildersKt;

import text.StringUtils;

public final class MainActivityTask implements Runnable {

    public final int action;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.action != 0) {
            boolean pending = MainActivity.permissionRequestPending;
            this.activity.requestNotificationPermission();
        } else {
            boolean pending = MainActivity.permissionRequestPending;
            MainActivity this$0 = this.activity;
            Integer uid = UserSession2.getUserId(this$0);
            // Without a stored user id, nothing is launched.
            if (uid != null) {
                int userId = uid;
                String headImg = UserSession2.getHeadImage(this$0);
                // Load the head image only when none is stored yet
                if (headImg == null || StringUtils.isBlank(headImg)) {
                    // Launching in lifecycleScope ties the load to the activity, so it is
                    // cancelled when the activity is destroyed.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this$0), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new HeadImageLoader(this$0, userId, null));
                }
            }
        }
    }
}
