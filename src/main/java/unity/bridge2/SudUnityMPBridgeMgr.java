/*
 * Runs a game player hosted in a separate service on behalf of the host Activity. It registers
 * with the global AppStateMonitor, and on every display change it pushes the foreground state to
 * the service. While in the foreground after a game has started, it also binds the service and
 * asks it to create the player. unityBinder stays null until a service binder is assigned and
 * carries all remote calls. Command events and callbacks are sent as JSON with a ctx_id so that
 * replies can be matched through changeCallbacks and pendingCallbacks. Lifecycle calls log remote
 * errors instead of throwing them.
 */
package unity.bridge2;

import app.helpers.AppHelpers;
import apphelpers.AppStateMonitor;
import apphelpers.AppStateMonitorHolder;
import apphelpers.ContextIdCounter;
import app.helpers.ForegroundListener;

import app.voice.room.ServiceConnectionHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.Surface;
import android.widget.FrameLayout;

import commonutil.MathUtils;

import java.util.HashMap;

import org.json.JSONObject;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.base.ThreadUtils;
import tech.renlefen.mgp.core.ISudListenerNotifyStateChange;
import tech.renlefen.mgp.engine.hub.real.unitymp.service.SudUnityService;
import tech.renlefen.mgp.logger.SudLogger;

import sud.unity.service.UnityAidlInterface;

import gamesession.GameSession;
import helpers.CommonHelpers;
import logtags.LogTags;
import sudengine.SudEngineListener;
import sudview.SudViewHolder;
import sdkconfig.SudSdkConfig;

public final class SudUnityMPBridgeMgr implements ForegroundListener {
    public static final String TAG = LogTags.build(SudUnityMPBridgeMgr.class, new StringBuilder("SudMGP "));
    public final Activity activity;
    public SudViewHolder callbackHandler;
    public final FrameLayout container;
    /**
     * Once true, bindUnityService and callCreateUnityPlayer refuse to act and onUnityCreated stops
     * pushing state.
     */
    public boolean destroyed = false;
    public SudSdkConfig sdkConfig = null;
    /**
     * Source of ctx_id values; sendAppCustomCommandEvent increments it before each use, so ids are
     * never reused while this manager lives.
     */
    public final ContextIdCounter contextIdCounter = new ContextIdCounter();
    /**
     * Listeners from sendAppCustomCommandEvent, keyed by the ctx_id sent with the command; a null
     * listener gets no entry.
     */
    public final HashMap<Long, ISudListenerNotifyStateChange> changeCallbacks = new HashMap<>();
    /**
     * Marks the ctx_ids that still expect a reply; sendGameCustomCommandCallback removes the entry
     * and answers only when it held true.
     */
    public final HashMap<Long, Boolean> pendingCallbacks = new HashMap<>();
    public boolean gameObjectReady = false;
    public GameSession gameSession = null;
    public boolean gameStarted;
    public SudEngineListener listener;
    /**
     * unityFlag and unityResumed are replayed to the service by onUnityCreated once the player
     * exists.
     */
    public boolean unityFlag = true;
    public UnityAidlInterface unityBinder;
    public boolean unityPlayerReady;
    public boolean unityResumed = true;
    public final ServiceConnectionHandler serviceConnection = new ServiceConnectionHandler(this, 5);
    public final UnityAidlListenerStub unityAidlListener = new UnityAidlListenerStub(this);
    public Surface surface;
    public String startupArgs;

    public SudUnityMPBridgeMgr(Activity activity, FrameLayout container, SudSdkConfig sdkConfig) {
        this.activity = activity;
        this.container = container;
        this.sdkConfig = sdkConfig;
        // Removing before adding leaves this listener registered once, not twice.
        AppStateMonitor monitor = AppStateMonitorHolder.INSTANCE;
        monitor.listeners.remove(this);
        monitor.listeners.add(this);
    }

    @Override
    public final void onAppDisplayChanged(int state) {
        LogUtils.file("SudUnityMPBridgeMgr", "onAppDisplayChanged:" + CommonHelpers.getStateMsg(state));
        SudLogger.d(TAG, "onAppDisplayChanged:" + CommonHelpers.getStateMsg(state));
        // The foreground state is pushed first, so an existing binder learns about the change
        // before any bind or create attempt.
        callIsForeground();
        if (isForeground()) {
            // Binding comes before creation because callCreateUnityPlayer needs unityBinder; while
            // it is still null, creation only logs and returns.
            bindUnityService();
            callCreateUnityPlayer();
        }
    }

    public final void bindUnityService() {
        // Binding happens only once: with no binder yet, not destroyed, startGame already called,
        // and the app in the foreground.
        if (this.unityBinder == null && !this.destroyed && this.gameStarted) {
            if (!isForeground()) {
                SudLogger.d(TAG, "bindUnityService not the foreground");
                LogUtils.file("SudUnityMPBridgeMgr", "bindUnityService not the foreground");
                return;
            }
            SudLogger.d(TAG, "bindUnityService");
            LogUtils.file("SudUnityMPBridgeMgr", "bindUnityService");
            Context context = this.activity;
            Intent intent = new Intent(context, SudUnityService.class);
            // Starting the service before binding keeps it running beyond this binding; flag 1 is
            // Context.BIND_AUTO_CREATE.
            context.startService(intent);
            context.bindService(intent, this.serviceConnection, 1);
        } else {
            SudLogger.d(TAG, "bindUnityService intecept mBinder:" + this.unityBinder + " _isCalledDestroyMG:" + this.destroyed + " isCallStartGame:" + this.gameStarted);
            LogUtils.file("SudUnityMPBridgeMgr", "bindUnityService intecept mBinder:" + this.unityBinder + " _isCalledDestroyMG:" + this.destroyed + " isCallStartGame:" + this.gameStarted);
        }
    }

    public final void sendGameCustomCommandCallback(long contextId, boolean success, String state, String dataJson) throws RemoteException {
        SudLogger.d(TAG, "sendGameCustomCommandCallback:" + contextId);
        // A call off the UI thread is only logged and then still processed.
        if (!ThreadUtils.checkUIThread()) {
            String tag = TAG;
            SudLogger.e(tag, "sendAppCustomCommandEvent, please call in UI/Main Thread");
        }
        if (!this.gameObjectReady) {
            SudLogger.d(TAG, "SudMGSDK GameObject not ready");
            LogUtils.file("SudUnityMPBridgeMgr", "SudMGSDK GameObject not ready");
            return;
        }
        if (isSdkReady()) {
            // The entry is removed whether or not a reply follows, so each ctx_id gets at most one
            // answer, and a missing or false entry sends nothing.
            Boolean pending = this.pendingCallbacks.get(Long.valueOf(contextId));
            this.pendingCallbacks.remove(Long.valueOf(contextId));
            if (pending != null && pending.booleanValue()) {
                // If building the JSON throws, the empty string is what gets sent, for example
                // instead of {"ctx_id":7,"is_success":true,...}.
                String message = "";
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("ctx_id", contextId);
                    jSONObject.put("is_success", success);
                    jSONObject.put("state", state);
                    jSONObject.put("data_json", dataJson);
                    message = jSONObject.toString();
                } catch (Exception ignored) {
                }
                // With no binder, nothing is sent, but the pending entry has already been removed.
                if (this.unityBinder != null) {
                    LogUtils.file("SudUnityMPBridgeMgr", "callUnitySendMessage data:" + message);
                    this.unityBinder.sendMessage("SudMGSDK", "OnGameCustomCommandCallback", message);
                    return;
                }
                return;
            }
            return;
        }
        String tag = TAG;
        SudLogger.w(tag, "please call init");
        LogUtils.file("SudUnityMPBridgeMgr", "please call init");
    }

    public final void sendAppCustomCommandEvent(String state, String dataJson, ISudListenerNotifyStateChange change) throws RemoteException {
        SudLogger.d(TAG, "sendAppCustomCommandEvent");
        if (!ThreadUtils.checkUIThread()) {
            String tag = TAG;
            SudLogger.e(tag, "sendAppCustomCommandEvent, please call in UI/Main Thread");
        }
        if (!this.gameObjectReady) {
            SudLogger.d(TAG, "SudMGSDK GameObject not ready");
            LogUtils.file("SudUnityMPBridgeMgr", "sendAppCustomCommandEvent GameObjectNotReady!!! state:" + state + "  dataJson:" + dataJson);
            if (change == null) {
                SudLogger.d(TAG, "SudMGSDK GameObject not ready");
                return;
            }
            change.onFailure(-1, MathUtils.formatMessage("SudMGSDK GameObject not ready"));
            return;
        }
        if (isSdkReady()) {
            // The counter goes up before use, so if value was 4 this command is sent as ctx_id 5.
            ContextIdCounter counter = this.contextIdCounter;
            long contextId = counter.value + 1L;
            counter.value = contextId;
            if (change != null) {
                // The listener is stored before sending, so a reply from the service can find it
                // under the same ctx_id.
                this.changeCallbacks.put(Long.valueOf(contextId), change);
            }
            String message = "";
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("ctx_id", contextId);
                jSONObject.put("state", state);
                jSONObject.put("data_json", dataJson);
                message = jSONObject.toString();
            } catch (Exception ignored) {
            }
            // Without a binder, the command is dropped but the listener stays registered.
            if (this.unityBinder != null) {
                LogUtils.file("SudUnityMPBridgeMgr", "callUnitySendMessage data:" + message);
                this.unityBinder.sendMessage("SudMGSDK", "OnAppCustomCommandEvent", message);
                return;
            }
            return;
        }
        // This is reached when the SDK config is missing or its handle is still 0; the listener is
        // then told about the failure with code -1.
        LogUtils.file("SudUnityMPBridgeMgr", "error sendAppCustomCommandEvent checkMG  _sudUnityBridgeListener:" + this.sdkConfig + "  state:" + state + "  dataJson:" + dataJson);
        if (change == null) {
            String tag = TAG;
            SudLogger.w(tag, "please call init");
            return;
        }
        change.onFailure(-1, MathUtils.formatMessage("please call init"));
    }

    /**
     * Counts the SDK as initialised only when a config exists and its handle is non-zero.
     */
    public final boolean isSdkReady() {
        SudSdkConfig sdkConfig = this.sdkConfig;
        return sdkConfig != null && sdkConfig.handle != 0L;
    }

    public final void callIsForeground() {
        if (this.unityBinder == null) {
            SudLogger.d(TAG, "callIsForeground but mBinder is null");
            LogUtils.file("SudUnityMPBridgeMgr", "callIsForeground but mBinder is null");
            return;
        }
        try {
            this.unityBinder.setForeground(isForeground());
        } catch (Exception e) {
            e.printStackTrace();
            SudLogger.d(TAG, "callIsForeground error:" + LogUtils.getErrorInfo(e));
            AppHelpers.logErrorToFile(e, new StringBuilder().append("callIsForeground error:"), "SudUnityMPBridgeMgr");
        }
    }

    /**
     * Reads the global monitor rather than instance state, and treats monitor states 1 and 3 as
     * foreground.
     */
    public static boolean isForeground() {
        int state = AppStateMonitorHolder.INSTANCE.state;
        return state == 3 || state == 1;
    }

    /**
     * The guards are checked in a fixed order, and the first one that fails decides the message
     * logged; creation goes ahead only when none fails, and unityPlayerReady stops a second create
     * once onUnityCreated has run.
     */
    public final void callCreateUnityPlayer() {
        String str;
        if (!this.gameStarted) {
            str = "callCreateUnityPlayer but no call startGame";
        } else if (this.unityBinder == null) {
            str = "callCreateUnityPlayer but mBinder is null";
        } else if (!isForeground()) {
            str = "callCreateUnityPlayer not the foreground";
        } else if (this.destroyed) {
            str = "callCreateUnityPlayer but _isCalledDestroyMG";
        } else if (this.unityPlayerReady) {
            str = "callCreateUnityPlayer but UnityPlayer is Ready";
        } else {
            try {
                this.unityBinder.createUnityPlayer(this.startupArgs);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                SudLogger.d(TAG, "callCreateUnityPlayer error:" + LogUtils.getErrorInfo(e));
                AppHelpers.logErrorToFile(e, new StringBuilder().append("callCreateUnityPlayer error:"), "SudUnityMPBridgeMgr");
                return;
            }
        }
        SudLogger.d(TAG, str);
        LogUtils.file("SudUnityMPBridgeMgr", str);
    }

    /**
     * Static and given the manager explicitly; it passes manager.surface through as is, even when
     * null, and only logs when there is no binder.
     */
    public static void callSetSurface(SudUnityMPBridgeMgr manager) {
        UnityAidlInterface unityAidlInterface = manager.unityBinder;
        if (unityAidlInterface != null) {
            try {
                unityAidlInterface.setSurface(manager.surface);
            } catch (Exception e) {
                e.printStackTrace();
                SudLogger.d(TAG, "callSetSurface error:" + LogUtils.getErrorInfo(e));
                AppHelpers.logErrorToFile(e, new StringBuilder().append("callSetSurface error:"), "SudUnityMPBridgeMgr");
            }
        } else {
            LogUtils.file("SudUnityMPBridgeMgr", "callSetSurface mBinder is null");
        }
    }
}
