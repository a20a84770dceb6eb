/*
 * Builds a SudUnityPlayer inside a throwaway activity and passes it to a waiting callback. A
 * caller first stores a SurfaceCallbackProxy in onUnityViewCreatedListener and passes the dynamic
 * library directory in the LIBRARY_PATH extra. onCreate creates the player once, caches it in the
 * static _unityPlayer, and hands it to the proxy's manager and callback. Without both a player and
 * a listener the activity finishes at once. Otherwise it moves its task to the back and stays
 * alive.
 */
package tech.renlefen.mgp.engine.hub.real.unity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.bootstrap.VoiceChatUtils;

import com.unity3d.player.UnityPlayer;

import app.dispatch4.ReflectUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import app.util3.ImageLoaderHolder;

import sud.unity.ExtendedSurfaceCallback;
import sud.unity.SudUnityPlayer;
import sud.unity.SudUnityPlayerMgr;
import sud.unity.SurfaceCallbackProxy;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.logger.SudLogger;

public class SudUnityPlayerActivity extends Activity {
    /**
     * Intent extra key for the directory that both the dynamic library loader and the player's
     * native loading read.
     */
    public static final String LIBRARY_PATH = "SudUnityPlayer-LIBRARYPATH";

    /**
     * Process-wide cache: once it is set, later onCreate calls skip createUnityPlayer and reuse
     * this player.
     */
    public static SudUnityPlayer _unityPlayer;
    /**
     * One-shot handoff target. onCreate clears it after use or when no player exists, and casts it
     * to SurfaceCallbackProxy, so any other implementation fails at that cast.
     */
    public static ExtendedSurfaceCallback onUnityViewCreatedListener;
    private static final String FILE_TAG = "SudUnityPlayerActivity";
    private static final String _TAG = VoiceChatUtils.concat("SudMGP ", FILE_TAG);

    /**
     * Returns without building anything when no listener is waiting, which makes onCreate finish
     * the activity.
     */
    private void createUnityPlayer() throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        if (onUnityViewCreatedListener == null) {
            SudLogger.e(_TAG, "createUnityPlayer listener is null");
            LogUtils.file(FILE_TAG, "createUnityPlayer listener is null");
            return;
        }
        // A missing extra gives null here, and new File then throws NullPointerException, which
        // onCreate catches and logs.
        String libraryPath = getIntent().getStringExtra(LIBRARY_PATH);
        LogUtils.file(FILE_TAG, "init dynamic so");
        SudLogger.d(_TAG, "init dynamic so");
        ImageLoaderHolder.loadDynamicLibrary(this.getClassLoader(), new File(libraryPath));

        ApplicationInfo applicationInfo = getApplicationInfo();
        String nativeLibraryDir = applicationInfo.nativeLibraryDir;
        // Points nativeLibraryDir at the dynamic library path only while the player is built, so
        // its native loading resolves there. The finally block restores the old value whether or
        // not construction succeeds.
        applicationInfo.nativeLibraryDir = libraryPath;

        try {
            SudUnityPlayer unityPlayer = new SudUnityPlayer(this, SudUnityPlayerMgr.INSTANCE);
            // The context field is cleared around setBackgroundColor and then set to the
            // application context rather than this activity.
            unityPlayer.context = null;
            unityPlayer.setBackgroundColor(0);
            unityPlayer.context = getApplicationContext();
            _unityPlayer = unityPlayer;
        } finally {
            applicationInfo.nativeLibraryDir = nativeLibraryDir;
        }

        // 找到 unitySurfaceView 并设置透明
        int surfaceViewId = getResources().getIdentifier("unitySurfaceView", "id", getPackageName());
        // getIdentifier returns 0 when no such id exists, so findViewById yields null and the
        // block below is skipped.
        SurfaceView unitySurfaceView = _unityPlayer.findViewById(surfaceViewId);
        if (unitySurfaceView != null) {
            SurfaceHolder holder = unitySurfaceView.getHolder();
            holder.setFormat(PixelFormat.TRANSLUCENT);
            unitySurfaceView.setZOrderOnTop(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SudLogger.d(_TAG, "onCreate");
        LogUtils.file(FILE_TAG, "onCreate");
        // Any exception while building is only logged; the null check below then ends the
        // activity.
        if (_unityPlayer == null) {
            try {
                createUnityPlayer();
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.file(FILE_TAG, "发生了错误：" + LogUtils.getErrorInfo(e));
                SudLogger.e(_TAG, "发生了错误：" + e.getMessage());
            }
        }
        ExtendedSurfaceCallback listener = onUnityViewCreatedListener;
        // The listener is cleared even when only the player is missing, so a later launch needs a
        // fresh listener.
        if (_unityPlayer == null || listener == null) {
            onUnityViewCreatedListener = null;
            finish();
            return;
        }
        SurfaceCallbackProxy surfaceCallbackProxy = (SurfaceCallbackProxy) listener;
        SudUnityPlayer unityPlayer = SudUnityPlayerActivity._unityPlayer;
        SudLogger.d(SudUnityPlayerMgr.TAG, "onUnityViewCreated:" + unityPlayer);
        LogUtils.file("SudUnityPlayerMgr", "onUnityViewCreated:" + unityPlayer);
        // Rebinds the player away from this activity. The manager gets the application context and
        // the player gets the proxy's context. UnityPlayer's mActivity and currentActivity are
        // cleared so nothing keeps pointing at this activity.
        SudUnityPlayerMgr manager = surfaceCallbackProxy.manager;
        manager.launcher = null;
        Context activity = surfaceCallbackProxy.context;
        Context applicationContext = activity.getApplicationContext();
        manager.context = applicationContext;
        manager.player = unityPlayer;
        unityPlayer.setContextByReflect(activity);
        ReflectUtils.setFieldValue(UnityPlayer.class, manager.player, "mActivity", null);
        UnityPlayer.currentActivity = null;
        manager.detachPlayerView();
        // The callback receives the player only after those references are reset and its view is
        // detached.
        surfaceCallbackProxy.callback.onUnityViewCreated(manager.player);
        SudUnityPlayerActivity.onUnityViewCreatedListener = null;
        // The activity is sent to the back instead of finished, so it stays alive while the player
        // is used elsewhere.
        moveTaskToBack(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SudLogger.d(_TAG, "onDestroy");
        LogUtils.file(FILE_TAG, "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        SudLogger.d(_TAG, "onPause");
        LogUtils.file(FILE_TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        SudLogger.d(_TAG, "onResume");
        LogUtils.file(FILE_TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        SudLogger.d(_TAG, "onStart");
        LogUtils.file(FILE_TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        SudLogger.d(_TAG, "onStop");
        LogUtils.file(FILE_TAG, "onStop");
    }
}
