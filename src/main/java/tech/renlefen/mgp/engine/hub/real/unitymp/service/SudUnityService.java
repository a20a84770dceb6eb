/*
 * Runs Unity in a bound service and relays its events to remote clients. onBind returns a
 * UnityServiceStubImpl, and clients register IUnityServiceListener callbacks in mListenerList.
 * onCreate publishes the service in a static field and makes it the global
 * UnityGameCustomCommandHandler listener. Custom commands from the game therefore arrive here and
 * are broadcast to every registered callback. intentStartUnityPlayerActivity obtains a player by
 * reusing mUnityPlayer or starting SudUnityMPPlayerActivity in a new task, and checkActivityState
 * restarts that activity when the service is in the foreground and none has been created.
 */
package tech.renlefen.mgp.engine.hub.real.unitymp.service;

import app.helpers.AppHelpers;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import app.bootstrap.VoiceChatUtils;

import text.NameChecker;

import unitymp.MpUnityPlayer;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.engine.hub.real.unity.running.UnityGameCustomCommandHandler;
import tech.renlefen.mgp.logger.SudLogger;

import logging.LogConfig;

import command.IUnityGameCustomCommandListener;

import unityservice.IUnityService;
import unityservice.IUnityServiceListener;
import unityservice.UnityServiceStubImpl;
import unityservice.UnityViewCreatedHandler;
import unityservice.UnityViewCreatedListener;

public class SudUnityService extends Service implements IUnityGameCustomCommandListener {

    /**
     * Created with the constructing thread's looper; SudUnityMPPlayerActivity posts its delayed
     * destroy action here.
     */
    public Handler mHandler = new Handler();
    public String mCorePath;
    public int mMyPid = android.os.Process.myPid();
    /**
     * Checked by intentStartUnityPlayerActivity and checkActivityState; null means no player has
     * been handed over yet.
     */
    public MpUnityPlayer mUnityPlayer;
    /**
     * RemoteCallbackList lets listeners from other processes be broadcast to; every beginBroadcast
     * below is paired with finishBroadcast in a finally block.
     */
    public RemoteCallbackList<IUnityServiceListener> mListenerList = new RemoteCallbackList<>();
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
     */
    private static SudUnityService sSudUnityService;

    /**
     * Both flags gate checkActivityState: a restart needs isForeground true and isCallDestroy
     * false.
     */
    public boolean isForeground;
    public boolean isCallDestroy;
    private IUnityService mStub;
    private UnityViewCreatedListener mOnUnityViewCreatedListener;

    public static final String _TAG = VoiceChatUtils.concat("SudMGP ", "SudUnityService");
    private static final String FILE_TAG = "SudUnityService";

    /**
     * The view-created handler and the binder stub are built here, before onCreate, and both
     * receive this service as their owner.
     */
    public SudUnityService() {
        mOnUnityViewCreatedListener = new UnityViewCreatedHandler(this);
        mStub = new UnityServiceStubImpl(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogConfig config = LogUtils.getConfig();
        config.logPrefix = NameChecker.isBlank("SudMGP") ? "util" : "SudMGP";
        SudLogger.d(_TAG, "onCreate pid:" + mMyPid);
        LogUtils.file(FILE_TAG, "onCreate");
        sSudUnityService = this;
        // From here on, custom commands forwarded by any UnityGameCustomCommandHandler reach this
        // service's broadcast methods.
        UnityGameCustomCommandHandler.setIUnityGameCustomCommandListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SudLogger.d(_TAG, "onStartCommand");
        LogUtils.file(FILE_TAG, "onStartCommand");
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        SudLogger.d(_TAG, "onBind");
        LogUtils.file(FILE_TAG, "onBind");
        // Every bind returns the same stub created in the constructor.
        return mStub;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SudLogger.d(_TAG, "onDestroy");
        LogUtils.file(FILE_TAG, "onDestroy");
        sSudUnityService = null;
    }

    public static SudUnityService getInstance() {
        return sSudUnityService;
    }

    /**
     * Checks run in order, and the first one that fails only logs and returns: no player, destroy
     * requested, not in foreground, or activity already created.
     */
    public final void checkActivityState() {
        if (mUnityPlayer == null) {
            SudLogger.d(_TAG, "checkActivityState mUnityPlayer is null");
            LogUtils.file(FILE_TAG, "checkActivityState mUnityPlayer is null");
            return;
        }
        if (isCallDestroy) {
            SudLogger.d(_TAG, "checkActivityState isCallDestroy");
            LogUtils.file(FILE_TAG, "checkActivityState isCallDestroy");
            return;
        }
        if (!isForeground) {
            SudLogger.d(_TAG, "checkActivityState but no foreground");
            LogUtils.file(FILE_TAG, "checkActivityState but no foreground");
            return;
        }
        if (SudUnityMPPlayerActivity.isCreated) {
            SudLogger.d(_TAG, "checkActivityState activity is running");
            LogUtils.file(FILE_TAG, "checkActivityState activity is running");
            return;
        }
        // Restarts with mCorePath, which must hold the library directory the activity reads from
        // LIBRARY_PATH.
        startUnityPlayerActivity(mCorePath);
    }

    /**
     * beginBroadcast and finishBroadcast must pair up. A RemoteException from a listener
     * propagates to the caller.
     */
    public final void notifyOnUnityCreated() throws RemoteException {
        int count = mListenerList.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                IUnityServiceListener listener = mListenerList.getBroadcastItem(i);
                if (listener != null) {
                    listener.onUnityCreated();
                }
            }
        } finally {
            mListenerList.finishBroadcast();
        }
    }

    public final void intentStartUnityPlayerActivity(String libraryPath) {
        SudLogger.d(_TAG, "intentStartUnityPlayerActivity");
        LogUtils.file(FILE_TAG, "intentStartUnityPlayerActivity");
        // With a player already present the handler is notified directly and no activity starts,
        // so libraryPath goes unused.
        if (mUnityPlayer != null) {
            ((UnityViewCreatedHandler) mOnUnityViewCreatedListener).onUnityViewCreated(mUnityPlayer);
        } else {
            // The listener is stored before the activity starts, so its onCreate can find it.
            SudUnityMPPlayerActivity.setOnUnityMPPlayerActivityListener(mOnUnityViewCreatedListener);
            startUnityPlayerActivity(libraryPath);
        }
    }

    private void startUnityPlayerActivity(String libraryPath) {
        SudLogger.d(_TAG, "startUnityPlayerActivity");
        LogUtils.file(FILE_TAG, "startUnityPlayerActivity");
        Intent intent = new Intent(this, SudUnityMPPlayerActivity.class);
        intent.putExtra(SudUnityMPPlayerActivity.LIBRARY_PATH, libraryPath);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onAppCustomCommandEventCallback(long ctxId, String state, String dataJson) {
        String log = "onAppCustomCommandEventCallback ctxId:" + ctxId +
                " state:" + state +
                " dataJson:" + dataJson;
        SudLogger.d(_TAG, log);
        LogUtils.file(FILE_TAG, log);
        // A failure from any listener stops delivery to the rest of them.
        try {
            int count = mListenerList.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    IUnityServiceListener listener = mListenerList.getBroadcastItem(i);
                    if (listener != null) {
                        listener.onAppCustomCommandEventCallback(ctxId, state, dataJson);
                    }
                }
            } finally {
                mListenerList.finishBroadcast();
            }
        } catch (Exception e) {
            // Logged and swallowed, unlike notifyOnUnityCreated, so the game side never sees a
            // listener failure.
            e.printStackTrace();
            SudLogger.e(_TAG, "通知异常 onAppCustomCommandEventCallback:" + LogUtils.getErrorInfo(e));
            AppHelpers.logErrorToFile(e, new StringBuilder().append("通知异常 onAppCustomCommandEventCallback:"), FILE_TAG);
        }
    }

    @Override
    public void onGameCustomCommand(long ctxId, String cmd, String param, String state, String dataJson) {
        String log = "onGameCustomCommand ctxId:" + ctxId +
                " cmd:" + cmd +
                " param:" + param +
                " state:" + state +
                " dataJson:" + dataJson;
        SudLogger.d(_TAG, log);
        LogUtils.file(FILE_TAG, log);
        // Same broadcast as onAppCustomCommandEventCallback: a failing listener ends delivery to
        // the rest, and the exception is logged, not rethrown.
        try {
            int count = mListenerList.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    IUnityServiceListener listener = mListenerList.getBroadcastItem(i);
                    if (listener != null) {
                        listener.onGameCustomCommand(ctxId, cmd, param, state, dataJson);
                    }
                }
            } finally {
                mListenerList.finishBroadcast();
            }
        } catch (Exception e) {
            e.printStackTrace();
            SudLogger.e(_TAG, "通知异常 onGameCustomCommand:" + LogUtils.getErrorInfo(e));
            AppHelpers.logErrorToFile(e, new StringBuilder().append("通知异常 onGameCustomCommand:"), FILE_TAG);
        }
    }

}
