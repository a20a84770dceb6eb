/*
 * Singleton that owns the shared SudUnityPlayer and its host context, and receives Unity lifecycle
 * callbacks, window-focus changes and foreground notices. The static initializer registers the
 * instance as a foreground listener. onForeground reruns a pending launch task on its activity's
 * UI thread. release clears that task, hands the context to the player, unfocuses and pauses it,
 * and removes its view from the parent.
 */
package sud.unity;

import app.layout.segment.PlayerLaunchTask;

import app.helpers.ForegroundListener;
import app.helpers.ListenerRegistry;
import app.helpers.PluginConstants;

import graphics.PaintFactory;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.unity3d.player.IUnityPlayerLifecycleEvents;

import java.util.ArrayList;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.logger.SudLogger;

public final class SudUnityPlayerMgr implements IUnityPlayerLifecycleEvents, ViewTreeObserver.OnWindowFocusChangeListener, ForegroundListener {

    public static final String TAG = PaintFactory.classTag(SudUnityPlayerMgr.class, new StringBuilder("SudMGP "));

    public static final SudUnityPlayerMgr INSTANCE;

    public SudUnityPlayer player = null;
    public Context context = null;
    /**
     * Run again when the app returns to the foreground, and null after release. Its context must
     * be an Activity because onForeground casts it.
     */
    public PlayerLaunchTask launcher;

    static {
        SudUnityPlayerMgr mgr = new SudUnityPlayerMgr();
        mgr.player = null;
        mgr.context = null;
        String tag = PluginConstants.TAG;
        // Register the singleton once as a foreground listener.
        ArrayList listeners = ListenerRegistry.INSTANCE.listeners;
        // Removing before adding keeps the instance in the list only once, even if it is already
        // there.
        listeners.remove(mgr);
        listeners.add(mgr);
        INSTANCE = mgr;
    }

    public void release() {
        this.launcher = null;
        if (player != null) {
            // This must come before context is nulled, since the player is pointed at the
            // manager's current context. The player reference itself is kept.
            player.setContextByReflect(context);
            context = null;
        }
        if (player != null) {
            player.windowFocusChanged(false);
        }
        if (player != null) {
            player.pause();
        }
        detachPlayerView();
    }

    @Override
    public void onForeground(int param) {
        // A rerun happens only for foreground code 3 and only while a launch task is pending.
        if (this.launcher != null && param == 3) {
            LogUtils.file("SudUnityPlayerMgr", "回到前台时，重新尝试启动Activity来去创建UnityPlayer");
            Activity activity = (Activity) launcher.context;
            activity.runOnUiThread(launcher);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (player != null) {
            player.windowFocusChanged(hasFocus);
        }
    }

    public void detachPlayerView() {
        if (player != null) {
            if (player.getParent() != null) {
                ViewGroup group = (ViewGroup) player.getParent();
                if (group != null) {
                    group.removeView(player);
                }
            }
        }
    }

    @Override
    public void onUnityPlayerUnloaded() {
        SudLogger.d(TAG, "onUnityPlayerUnloaded");
        LogUtils.file("SudUnityPlayerMgr", "onUnityPlayerUnloaded");
    }

    @Override
    public void onUnityPlayerQuitted() {
        SudLogger.d(TAG, "onUnityPlayerQuitted");
        LogUtils.file("SudUnityPlayerMgr", "onUnityPlayerQuitted");
    }

}
