/*
 * Runs a mini-game on a shared Unity player and relays app state to it. startGame binds the
 * process-wide AgencyLookupState session to this bridge. It then either reuses the UnityPlayer
 * held by SudUnityPlayerMgr.INSTANCE or launches a new one on the UI thread. notifyStateChange
 * records each state in the ProxyContext. Once the session reports the SDK game object ready and
 * checkMG passes, it sends the state to the Unity object as JSON with a request id, keeping the
 * caller's listener under that id. Teardown, shared by reloadGame and destroyMG, sends a destroy
 * notice, detaches from the player and session, and releases the manager.
 */
package unity.bridge;

import app.callbacks3.PaintFactory;
import app.helpers.RequestIdCounter;
import app.layout.segment.PlayerLaunchTask;
import app.proxy.ProxyContext;
import app.ui.binding.ItemRowBinding;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;

import org.json.JSONObject;

import runtime.GameRuntime;
import stats.AutoScrollHandle;
import sud.unity.SudUnityPlayer;
import sud.unity.SudUnityPlayerMgr;
import sud.unity.SurfaceCallbackProxy;
import sudbridge.AgencyLookupState;
import util.MathUtils;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.base.ThreadUtils;
import tech.renlefen.mgp.core.GameInfo;
import tech.renlefen.mgp.core.ISudFSMMG;
import tech.renlefen.mgp.core.ISudListenerNotifyStateChange;
import tech.renlefen.mgp.engine.hub.real.unity.activity.SudUnityPlayerActivity;
import tech.renlefen.mgp.logger.SudLogger;
import tech.unity3d.core.IUnityCore;

public final class UnityGameBridge implements GameRuntime {
    public static final String TAG = PaintFactory.buildTag(UnityGameBridge.class, new StringBuilder("SudMGP "));
    public final Activity activity;
    public final FrameLayout gameContainer;
    public ProxyContext gameState;
    public final long mgId;
    public final ISudFSMMG fsmmg;
    /**
     * Set through setLoadStats and read by the mode-0 SurfaceCallback, which toggles its
     * surface-ready flag. It may stay null.
     */
    public AutoScrollHandle loadStats;
    public final SurfaceCallback surfaceCallback;
    /**
     * Set only by destroyMG and never reset, so a destroyed bridge ignores later starts, reloads
     * and code updates.
     */
    public boolean destroyed;
    /**
     * When set, reload and destroy clear its surfaceCallback so surface events stop reaching the
     * old game.
     */
    public SudUnityPlayer unityBinding;
    /**
     * Sent as-is in the destroy notice JSON, starting at 4 with an empty gamePath.
     */
    public int unityFrameworkType;
    public String gamePath;
    public SudUnityPlayer unityListener;

    public UnityGameBridge(Activity activity, long mgId, ISudFSMMG fsmmg, FrameLayout gameContainer, ProxyContext gameState) {
        this.destroyed = false;
        // The callback runs in mode 0, so its owner must be this bridge.
        this.surfaceCallback = new SurfaceCallback(this, 0);
        this.unityFrameworkType = 4;
        this.gamePath = "";
        this.activity = activity;
        this.gameContainer = gameContainer;
        this.mgId = mgId;
        this.fsmmg = fsmmg;
        this.gameState = gameState;
    }

    @Override
    public final void reloadGame(GameInfo gameInfo, String gameUrl) {
        if (this.destroyed) {
            return;
        }
        LogUtils.file("UnityRealSudFSTAPPImpl", "exeCommonGameReload");
        SudUnityPlayer unityPlayer = this.unityBinding;
        if (unityPlayer != null) {
            unityPlayer.surfaceCallback = null;
        }
        // The destroy notice is sent before the session is detached, while AgencyLookupState still
        // lists this bridge as its listener.
        notifyGameDestroy();
        SudUnityPlayerMgr instance = SudUnityPlayerMgr.INSTANCE;
        ViewTreeObserver viewTreeObserver = this.gameContainer.getViewTreeObserver();
        viewTreeObserver.removeOnWindowFocusChangeListener(instance);
        AgencyLookupState a = AgencyLookupState.instance;
        // The shared session is reset only if this bridge still owns it, so a stale bridge does
        // not wipe callbacks and cached state belonging to another.
        if (a.bridgeListener == this) {
            a.bridgeListener = null;
            a.callbacks.clear();
            a.stateCache.clear();
            a.pendingData = null;
        }
        instance.release();
        // startGame binds the session to this bridge again and reuses or relaunches the player.
        startGame(gameInfo, gameUrl);
    }

    @Override
    public final void setLoadStats(AutoScrollHandle holder) {
        this.loadStats = holder;
    }

    @Override
    public final void startGame(GameInfo gameInfo, String gameUrl) {
        LogUtils.file("UnityRealSudFSTAPPImpl", "_startGame");
        SudLogger.d(TAG, "_startGame");
        if (this.destroyed) {
            return;
        }
        // A null gameInfo gives a null core path, and getUnityCoreVersion then logs a null
        // version.
        String corePath = gameInfo == null ? null : gameInfo.etCorePath;
        LogUtils.file("UnityRealSudFSTAPPImpl", "ut dynamic version:" + getUnityCoreVersion(corePath));
        SudLogger.d(TAG, "ut dynamic version:" + getUnityCoreVersion(corePath));
        // Taking the session discards callbacks from any earlier game, so listeners waiting on old
        // request ids are dropped without being called.
        AgencyLookupState session = AgencyLookupState.instance;
        session.bridgeListener = this;
        session.callbacks.clear();
        session.stateCache.clear();
        session.pendingData = null;
        SudUnityPlayerMgr unity = SudUnityPlayerMgr.INSTANCE;
        ItemRowBinding binding = new ItemRowBinding(this, gameInfo, gameUrl);
        SudLogger.d(SudUnityPlayerMgr.TAG, "createUnityView");
        Activity activity = this.activity;
        // An existing player is reused. Its context is switched to this activity and its view
        // detached before the new binding attaches it, and nothing new is launched.
        if (unity.player != null) {
            Context appContext = activity.getApplicationContext();
            unity.context = appContext;
            unity.player.setContextByReflect(activity);
            unity.detachPlayerView();
            binding.attachUnityView(unity.player);
            return;
        }
        // With no player yet, the proxy is left in a static field on SudUnityPlayerActivity for
        // when the Unity view exists, and the launch task is posted to the UI thread.
        SudUnityPlayerActivity.onUnityViewCreatedListener = new SurfaceCallbackProxy(unity, activity, binding);
        PlayerLaunchTask launcher = new PlayerLaunchTask(18, unity, activity, corePath, false);
        unity.launcher = launcher;
        activity.runOnUiThread(launcher);
    }

    /**
     * Builds a fresh DexClassLoader over unity-dex.jar in the core directory, using that directory
     * for optimized output and native libraries. It instantiates UnityCoreImpl and returns its
     * version. Any failure, such as a missing jar or class, is printed and yields null. startGame
     * calls this twice, so the jar is loaded twice.
     */
    public final String getUnityCoreVersion(String corePath) {
        try {
            String jar = corePath + File.separator + "unity-dex.jar";
            DexClassLoader loader = new DexClassLoader(jar, corePath, corePath, UnityGameBridge.class.getClassLoader());
            Class<?> clazz = loader.loadClass("tech.unity3d.core.UnityCoreImpl");
            Constructor<?> ctor = clazz.getConstructor();
            Object instance = ctor.newInstance();
            IUnityCore core = (IUnityCore) instance;
            return core.getVersion();
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    @Override
    public final boolean destroyMG() {
        if (this.destroyed) {
            return true;
        }
        // The flag is set before teardown, so a repeated or nested call returns at once. The
        // result is true either way.
        this.destroyed = true;
        SudLogger.d(TAG, "_destroyMGInternal");
        LogUtils.file("UnityRealSudFSTAPPImpl", "_destroyMGInternal");
        SudUnityPlayer unityPlayer = this.unityBinding;
        if (unityPlayer != null) {
            unityPlayer.surfaceCallback = null;
        }
        notifyGameDestroy();
        SudUnityPlayerMgr instance = SudUnityPlayerMgr.INSTANCE;
        ViewTreeObserver viewTreeObserver = this.gameContainer.getViewTreeObserver();
        viewTreeObserver.removeOnWindowFocusChangeListener(instance);
        AgencyLookupState a = AgencyLookupState.instance;
        if (a.bridgeListener == this) {
            a.bridgeListener = null;
            a.callbacks.clear();
            a.stateCache.clear();
            a.pendingData = null;
        }
        instance.release();
        // The game's listener is told of the destruction if fsmRef still yields it. The context is
        // then dropped, after which getGameState and getPlayerState return an empty string.
        ProxyContext proxyContext = this.gameState;
        if (proxyContext != null) {
            ISudFSMMG ctx = (ISudFSMMG) proxyContext.fsmRef.get();
            if (ctx != null) {
                SudLogger.i(TAG, "onGameDestroyed");
                ctx.onGameDestroyed();
            }
            this.gameState = null;
        }
        return true;
    }

    public final void notifyGameDestroy() {
        LogUtils.file("UnityRealSudFSTAPPImpl", "notifyDestroyGame");
        SudLogger.d(TAG, "notifyDestroyGame");
        // If building the JSON fails, the notice is still sent with an empty data string.
        String s = "";
        try {
            JSONObject json = new JSONObject();
            json.put("mgId", this.mgId);
            json.put("unityFrameworkType", this.unityFrameworkType);
            json.put("gamePath", this.gamePath);
            s = json.toString();
        } catch (Exception ex) {
            SudLogger.e(UnityGameBridge.TAG, ex.toString());
        }
        LogUtils.file("UnityRealSudFSTAPPImpl", "notifyDestroyGame kApp2MgStateNotifyDestroyGame");
        SudLogger.d(UnityGameBridge.TAG, "notifyDestroyGame kApp2MgStateNotifyDestroyGame");
        // Mode 1 only logs the outcome, so a failed destroy notice does not stop the teardown that
        // follows.
        notifyStateChange("a2ms-notify-destroy-game", s, new StateCallback(1));
    }

    @Override
    public final String getGameState(String str) {
        // Returns an empty string when there is no context, and "{}" when the context has no entry
        // for the key.
        ProxyContext proxyContext = this.gameState;
        if (proxyContext != null) {
            String strGetState = (String) proxyContext.gameStates.get(str);
            if (strGetState == null) {
                return "{}";
            }
            return strGetState;
        }
        return "";
    }

    @Override
    public final View getGameView() {
        LogUtils.file("UnityRealSudFSTAPPImpl", "Unity runtime");
        SudLogger.d(TAG, "Unity runtime");
        return this.gameContainer;
    }

    @Override
    public final String getPlayerState(String str, String str2) {
        ProxyContext proxyContext = this.gameState;
        if (proxyContext != null) {
            return proxyContext.getPlayerState(str, str2);
        }
        return "";
    }

    @Override
    public final void notifyStateChange(String str, String str2, ISudListenerNotifyStateChange iSudListenerNotifyStateChange) {
        ProxyContext proxyContext = this.gameState;
        if (proxyContext != null) {
            // The state is recorded before any checks, so it is kept even when the send below
            // fails.
            proxyContext.stateResponses.put(str, str2);
        }
        AgencyLookupState sessionV2 = AgencyLookupState.instance;
        String str3 = AgencyLookupState.isTagEnabledMethod;
        SudLogger.d(str3, "sendAppCustomCommandEvent");
        String str4 = "SudMGSDK GameObject not ready";
        // Being off the UI thread is only logged, and the send still goes ahead.
        if (!ThreadUtils.checkUIThread()) {
            SudLogger.e(str3, "sendAppCustomCommandEvent, please call in UI/Main Thread");
        }
        // Until the session reports the SDK game object ready, the listener gets onFailure(-1) at
        // once, and nothing is sent or queued.
        if (!sessionV2.gameObjectReady) {
            LogUtils.file("SudUnityBridgeMgr", "error sendAppCustomCommandEvent _sudMGSDKGameObjectReady state:" + str + "  dataJson:" + str2);
            if (iSudListenerNotifyStateChange != null) {
                iSudListenerNotifyStateChange.onFailure(-1, MathUtils.formatError(str4));
                return;
            } else {
                SudLogger.d(str3, "SudMGSDK GameObject not ready");
                return;
            }
        }
        if (sessionV2.checkMG()) {
            // Each send takes the next id: lastId 5 becomes 6, the listener is stored under 6, and
            // 6 goes out as ctx_id. Without a listener the id is still consumed.
            RequestIdCounter counter = sessionV2.idCounter;
            long currentId = counter.lastId;
            long newId = currentId + 1;
            counter.lastId = newId;
            if (iSudListenerNotifyStateChange != null) {
                sessionV2.callbacks.put(newId, iSudListenerNotifyStateChange);
            }
            // If building the JSON fails, an empty string is sent in its place.
            String jsonStr = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("ctx_id", newId);
                obj.put("state", str);
                obj.put("data_json", str2);
                jsonStr = obj.toString();
            } catch (Exception e) {
                // swallow
            }
            // Without a player the message is dropped, while any listener stored above stays in
            // the session until it is cleared by a later start or teardown.
            if (SudUnityPlayerMgr.INSTANCE.player != null) {
                LogUtils.file("SudUnityPlayerMgr", "unitySendMessage data:" + jsonStr);
                UnityPlayer.UnitySendMessage("SudMGSDK", "OnAppCustomCommandEvent", jsonStr);
            }
        } else {
            // When checkMG fails, the listener gets onFailure(-1) with the init message, or a
            // warning is logged if there is no listener.
            StringBuilder sb = new StringBuilder("error sendAppCustomCommandEvent checkMG  _sudUnityBridgeListener:");
            sb.append(sessionV2.bridgeListener);
            sb.append("  state:");
            sb.append(str);
            sb.append("  dataJson:");
            sb.append(str2);
            LogUtils.file("SudUnityBridgeMgr", sb.toString());
            if (iSudListenerNotifyStateChange != null) {
                str4 = "please call init";
                iSudListenerNotifyStateChange.onFailure(-1, MathUtils.formatError("please call init"));
            } else {
                str4 = "please call init";
                SudLogger.w(str3, str4);
            }
        }
    }

    @Override
    public final void pauseMG() {
        LogUtils.file("UnityRealSudFSTAPPImpl", "pauseMG");
        SudLogger.d(TAG, "pauseMG");
        // The pause notice goes out before the player pauses. playMG does the reverse, resuming
        // first and then notifying.
        notifyStateChange("a2ms-notify-pause-game", "{}", null);
        UnityPlayer unityPlayer = SudUnityPlayerMgr.INSTANCE.player;
        if (unityPlayer != null) {
            unityPlayer.pause();
        }
    }

    @Override
    public final void playMG() {
        LogUtils.file("UnityRealSudFSTAPPImpl", "playMG");
        SudLogger.d(TAG, "playMG");
        UnityPlayer unityPlayer = SudUnityPlayerMgr.INSTANCE.player;
        if (unityPlayer != null) {
            unityPlayer.resume();
        }
        notifyStateChange("a2ms-notify-resume-game", "{}", null);
    }

    @Override
    public final void pushAudio(ByteBuffer byteBuffer, int i) {
    }

    @Override
    public final void reloadMG() {
    }

    @Override
    public final void startMG() {
        // Only resumes the player; unlike playMG, it sends no state notice.
        LogUtils.file("UnityRealSudFSTAPPImpl", "startMG");
        SudLogger.d(TAG, "startMG");
        UnityPlayer unityPlayer = SudUnityPlayerMgr.INSTANCE.player;
        if (unityPlayer != null) {
            unityPlayer.resume();
        }
    }

    @Override
    public final void stopMG() {
        LogUtils.file("UnityRealSudFSTAPPImpl", "stopMG");
        SudLogger.d(TAG, "stopMG");
        SudUnityPlayerMgr sudUnityPlayer = SudUnityPlayerMgr.INSTANCE;
        sudUnityPlayer.getClass();
    }

    @Override
    public final void updateCode(String str, ISudListenerNotifyStateChange iSudListenerNotifyStateChange) {
        // After destroy the call returns without invoking the listener.
        if (this.destroyed) {
            return;
        }
        ProxyContext proxyContext = this.gameState;
        if (proxyContext != null) {
            // The code is stored in the context, then sent wrapped as
            // {"ret_code":0,"ret_msg":"success","code":...} under the update-code state, with the
            // caller's listener.
            proxyContext.code = str;
        }
        String s = "";
        try {
            JSONObject json = new JSONObject();
            json.put("ret_code", 0);
            json.put("ret_msg", "success");
            json.put("code", str);
            s = json.toString();
        } catch (Exception ex) {
            SudLogger.e(UnityGameBridge.TAG, ex.toString());
        }
        notifyStateChange("a2ms-update-code", s, iSudListenerNotifyStateChange);
    }
}
