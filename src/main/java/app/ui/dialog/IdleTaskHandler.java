/*
 * Runs deferred work when the main thread's message queue goes idle, in one of two modes. Mode 0
 * fills GiftPanelPreloader's view cache a few gift item views at a time while the activity is
 * alive. Any other mode runs the app's startup steps. The untyped first, second and activity
 * fields mean different things in each mode. The return value follows the IdleHandler contract:
 * true keeps the handler for the next idle pass, and false removes it.
 */
package app.ui.dialog;

import app.call.host.CallHostController;
import app.call.host.CallManager;
import app.chat.model.FcmRegistrar;
import app.chat.model.NotificationChannels;
import app.legal.LegalLinks;
import app.legal.LinkRefreshCoroutineKt;
import app.realtime.ChatRealtime;
import app.realtime.PresenceManager;
import app.session2.BalanceManager;
import app.startup.AppInitCoroutine;
import app.util3.AppUtils;
import kotlinx.coroutines.BuildersKt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solvifen.app.App;
import com.solvifen.app.R;

public final class IdleTaskHandler implements MessageQueue.IdleHandler {
    /**
     * Mode 0 casts this to the LayoutInflater; the other branch does not read it.
     */
    public final Object first;
    /**
     * Mode 0 casts this to the RecyclerView used as the inflation parent; the other branch casts
     * it to App and passes it to AppInitCoroutine.
     */
    public final Object second;
    public final int mode;
    /**
     * This is an Activity in mode 0 and the App in the other branch; the wrong type fails with
     * ClassCastException.
     */
    public final ContextWrapper activity;

    public IdleTaskHandler(ContextWrapper activity, Object first, Object second, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean queueIdle() {
        switch (mode) {
            case 0:
                LayoutInflater layoutInflater = (LayoutInflater) first;
                RecyclerView recyclerView = (RecyclerView) second;

                Activity activity = (Activity) this.activity;
                boolean destroyed = activity.isFinishing() || activity.isDestroyed();
                kotlin.collections.ArrayDeque boundedCache = GiftPanelPreloader.INSTANCE.getViewCache();
                // Once the activity is finishing or destroyed, the cached views are dropped, the
                // preload task is cleared and the handler removes itself.
                if (destroyed) {
                    GiftPanelPreloader.INSTANCE.setPreloadTask(null);
                    boundedCache.clear();
                    return false;
                }

                // Inflate at most 4 views per idle pass until 20 are cached.
                int i = 0;
                while (i < 4 && boundedCache.size() < 20) {
                    Object inflated;
                    try {
                        // With attachToRoot false, the RecyclerView supplies only the layout
                        // params, and the view is not added to it.
                        inflated = layoutInflater.inflate(R.layout.item_gift_optimized, recyclerView, false);
                    } catch (Throwable th) {
                        inflated = AppUtils.createFailure(th);
                    }
                    // A Failure result becomes null, which ends the batch without being counted.
                    if (inflated instanceof kotlin.Result.Failure) inflated = null;
                    View view = (View) inflated;
                    if (view != null) {
                        boundedCache.addLast(view);
                        i++;
                    } else break;
                }

                boolean z2;
                // The handler keeps running only while the cache is short and this pass added
                // something. Example: from an empty cache, each pass adds 4 and returns true,
                // until the fifth reaches 20 and returns false. A pass that inflates nothing
                // returns false, so a failing inflate is not retried on every idle pass.
                if (boundedCache.size() < 20 && i > 0) z2 = true;
                else z2 = false;

                if (!z2) GiftPanelPreloader.INSTANCE.setPreloadTask(null);

                return z2;
            default:
                // The startup branch returns false, so it runs on one idle pass only.
                App app1 = (App) this.activity;

                // The init coroutine runs on the IO dispatcher and is not awaited, so the steps
                // below start on this thread at once.
                BuildersKt.launch(app1.getAppScope(), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new AppInitCoroutine((App) second, null));

                // Each step has its own try, so one step that throws does not skip the rest; the
                // wrapped failure is thrown away.
                try {
                    NotificationChannels.INSTANCE.syncChannels(app1);
                } catch (Throwable e11) {
                    AppUtils.createFailure(e11);
                }

                try {
                    PresenceManager.INSTANCE.start(app1);
                } catch (Throwable e12) {
                    AppUtils.createFailure(e12);
                }

                try {
                    ChatRealtime.INSTANCE.register(app1);
                } catch (Throwable e13) {
                    AppUtils.createFailure(e13);
                }

                try {
                    Context applicationContext = app1.getApplicationContext();

                    BalanceManager.INSTANCE.refreshBalanceAsync(applicationContext, "app_start", false);
                } catch (Throwable e14) {
                    AppUtils.createFailure(e14);
                }
                try {
                    CallManager.INSTANCE.initialize(app1);
                } catch (Throwable th15) {
                    AppUtils.createFailure(th15);
                }

                try {
                    CallHostController.INSTANCE.init(app1);
                } catch (Throwable e15) {
                    AppUtils.createFailure(e15);
                }

                try {
                    FcmRegistrar.INSTANCE.registerToken(app1);
                } catch (Throwable e16) {
                    AppUtils.createFailure(e16);
                }

                try {
                    // The unlocked read is only a fast path. The locked re-read decides, because
                    // another thread may set the flag between the two reads.
                    if (!LegalLinks.INSTANCE.getRefreshing()) {
                        // Only the first caller marks the refresh as started and launches it.
                        boolean r;
                        synchronized (LegalLinks.INSTANCE.getLock()) {
                            r = LegalLinks.INSTANCE.getRefreshing();
                            if (!r) LegalLinks.INSTANCE.setRefreshing(true);
                        }
                        if (!r) {
                            Context applicationContext2 = app1.getApplicationContext();

                            BuildersKt.launch(LegalLinks.INSTANCE.getScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> LinkRefreshCoroutineKt.refreshLinks(applicationContext2, continuation));
                        }
                    }
                } catch (Throwable ex) {
                    AppUtils.createFailure(ex);
                }

                // The two delayed posts on the handler in first (2.5 s and 8 s) stand in the kept-out
                // IdleTaskHandler2: their runnables are of another version.
                return false;
        }
    }
}
