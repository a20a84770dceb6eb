package app.ui.dialog;

import app.dispatch3.DispatchRunnable;
import dispatch.AgencyApiClient;

import android.os.Handler;

import com.solvifen.app.App;

/**
 * IdleTaskHandler's two delayed posts at the end of its start-up mode: they post
 * `app.dispatch3.DispatchRunnable` kind 7 and `dispatch.AgencyApiClient` kind 22, which stand nowhere (the kind-22
 * session refresh stands in the kept-out EnsureLoadedAction2 and reads FeatureGate, canRunBackgroundWork and
 * refreshSession, which stand nowhere; no kind 7 acting on an App stands). Kept out of the build, under its own name.
 */
public final class IdleTaskHandler2 {
    public final Object first;
    public final Object second;

    public IdleTaskHandler2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final boolean queueIdle(App app1) {
                DispatchRunnable runnableX = new DispatchRunnable(app1, 7);
                Handler handler = ((Handler) first);
                handler.postDelayed(runnableX, 2500L);
                handler.postDelayed(new AgencyApiClient(app1, 22, (App) second), 8000L);
                return false;
    }
}
