/*
 * Starts a MpUnityPlayer inside a short-lived activity and hands it to a UnityViewCreatedHandler.
 * onCreate builds the player once from the library directory in the LIBRARY_PATH extra and keeps
 * it in a static field. It then detaches the player from this activity, notifies the listener and
 * finishes right away. setOnUnityMPPlayerActivityListener stores the listener statically and fires
 * it at once if a player already exists. onDestroy schedules a delayed PostAction on the service's
 * handler, and isCreated lets SudUnityService tell whether the activity has been created.
 */
package tech.renlefen.mgp.engine.hub.real.unitymp.service;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.bootstrap.VoiceChatUtils;

import app.tasks.PostAction;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import app.util3.ImageLoaderHolder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import unitymp.MpUnityPlayer;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.logger.SudLogger;

import unityservice.UnityViewCreatedHandler;
import unityservice.UnityViewCreatedListener;

public class SudUnityMPPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {

    /**
     * Same key string as SudUnityPlayerActivity.LIBRARY_PATH; SudUnityService fills it in
     * startUnityPlayerActivity.
     */
    public static final String LIBRARY_PATH = "SudUnityPlayer-LIBRARYPATH";
    /**
     * Set in onCreate and read by SudUnityService.checkActivityState, which starts no new activity
     * while it is true.
     */
    public static boolean isCreated = false;

    /**
     * Static so the player outlives each activity instance; onCreate builds it only while it is
     * null.
     */
    private static MpUnityPlayer unityPlayer;
    /**
     * Cast to UnityViewCreatedHandler wherever it is used, so only that type works here.
     */
    private static UnityViewCreatedListener onUnityViewCreatedListener;
    private static final String FILE_TAG = "SudUnityMPPlayerActivity";
    private static final String _TAG = VoiceChatUtils.concat("SudMGP ", FILE_TAG);

    public SudUnityMPPlayerActivity() {
    }

    private void createUnityPlayer() throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        String libraryPath = getIntent().getStringExtra(LIBRARY_PATH);
        LogUtils.file(FILE_TAG, "init dynamic so");
        SudLogger.d(_TAG, "init dynamic so");
        ImageLoaderHolder.loadDynamicLibrary(this.getClassLoader(), new File(libraryPath));

        ApplicationInfo applicationInfo = getApplicationInfo();
        String nativeLibraryDir = applicationInfo.nativeLibraryDir;
        // Native loading during construction looks in the library directory; the finally block
        // puts back the old directory whether or not construction throws.
        applicationInfo.nativeLibraryDir = libraryPath;

        try {
            // The activity doubles as the player's lifecycle listener, whose quit and unload
            // callbacks only log.
            MpUnityPlayer unityPlayer = new MpUnityPlayer(this, this);
            unityPlayer.setBackgroundColor(Color.TRANSPARENT);
            SudUnityMPPlayerActivity.unityPlayer = unityPlayer;
        } finally {
            applicationInfo.nativeLibraryDir = nativeLibraryDir;
        }

        // 找到 unitySurfaceView 并设置为不透明
        int surfaceViewId = getResources().getIdentifier("unitySurfaceView", "id", getPackageName());
        // If the id is missing, getIdentifier gives 0, findViewById returns null and no format
        // change is made.
        SurfaceView unitySurfaceView = SudUnityMPPlayerActivity.unityPlayer.findViewById(surfaceViewId);
        if (unitySurfaceView != null) {
            SurfaceHolder holder = unitySurfaceView.getHolder();
            holder.setFormat(PixelFormat.OPAQUE);
            unitySurfaceView.setZOrderOnTop(false);
        }

    }

    public static void setOnUnityMPPlayerActivityListener(UnityViewCreatedListener listener) {
        SudLogger.d(_TAG, "setOnUnityMPPlayerActivityListener");
        LogUtils.file(FILE_TAG, "setOnUnityMPPlayerActivityListener");
        onUnityViewCreatedListener = listener;
        // When the player was built before the listener arrived, the listener is told right away
        // instead of waiting for onCreate.
        if (SudUnityMPPlayerActivity.unityPlayer != null && onUnityViewCreatedListener != null) {
            ((UnityViewCreatedHandler) onUnityViewCreatedListener).onUnityViewCreated(SudUnityMPPlayerActivity.unityPlayer);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SudLogger.d(_TAG, "onDestroy");
        LogUtils.file(FILE_TAG, "onDestroy");
        // Only when a listener is set: posts a PostAction built from the handler and 21 to the
        // service's mHandler, run 500 ms later.
        if (onUnityViewCreatedListener != null) {
            UnityViewCreatedHandler handler = (UnityViewCreatedHandler) onUnityViewCreatedListener;
            SudLogger.d(SudUnityService._TAG, "onActivityDestroy");
            LogUtils.file("SudUnityService", "onActivityDestroy");
            handler.service.mHandler.postDelayed(new PostAction(handler, 21), 500L);
        }
    }

    @Override
    public void finish() {
        SudLogger.d(_TAG, "finish");
        LogUtils.file(FILE_TAG, "finish");
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        SudLogger.d(_TAG, "onCreate");
        LogUtils.file(FILE_TAG, "onCreate");
        if (unityPlayer == null) {
            try {
                // Failures are only logged; with no player the activity still finishes below
                // without notifying anyone.
                createUnityPlayer();
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.file(FILE_TAG, "发生了错误：" + LogUtils.getErrorInfo(e));
                SudLogger.e(_TAG, "发生了错误：" + e.getMessage());
            }
        }
        if (unityPlayer != null) {
            // Points the player at the application context and clears its activity references,
            // since this activity finishes right after.
            unityPlayer.setContextByReflect(getApplicationContext());
            unityPlayer.setActivityByReflect(null);
            UnityPlayer.currentActivity = null;
        }
        if (unityPlayer != null) {
            if (onUnityViewCreatedListener != null) {
                ((UnityViewCreatedHandler) onUnityViewCreatedListener).onUnityViewCreated(unityPlayer);
            }
        }
        // Finishes in every case, so the activity serves only to create the player.
        finish();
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

    @Override
    public void onUnityPlayerQuitted() {
        SudLogger.d(_TAG, "onUnityPlayerQuitted");
        LogUtils.file(FILE_TAG, "onUnityPlayerQuitted");
    }

    @Override
    public void onUnityPlayerUnloaded() {
        SudLogger.d(_TAG, "onUnityPlayerUnloaded");
        LogUtils.file(FILE_TAG, "onUnityPlayerUnloaded");
    }
}
