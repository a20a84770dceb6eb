/*
 * Extends Unity's player so it can be pointed at a different Context, pass surface events to a
 * swappable callback, and send input events straight to the engine. setContextByReflect rewrites
 * private fields of the player and its helper objects by reflection. setSurfaceCallback hooks a
 * relay onto the first SurfaceView that findSurfaceView finds. getNetworkConnectivity fills in a
 * missing connectivity helper before it delegates.
 */
package sud.unity;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.AudioVolumeHandler;
import com.unity3d.player.Camera2Wrapper;
import com.unity3d.player.HFPStatus;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.NetworkConnectivity;
import com.unity3d.player.OrientationLockListener;
import com.unity3d.player.UnityPlayer;

import callback.SurfaceCallbackRelay;

import app.dispatch4.ReflectUtils;

import graphics.PaintFactory;

import tech.renlefen.logger.LogUtils;
import tech.renlefen.mgp.logger.SudLogger;

public final class SudUnityPlayer extends UnityPlayer {

    public static final String TAG = PaintFactory.classTag(SudUnityPlayer.class, new StringBuilder("SudMGP "));
    /**
     * Read by getNetworkConnectivity to build a connectivity helper; nothing in this class assigns
     * it, so callers must set it before that method runs.
     */
    public Context context;
    public SurfaceHolder.Callback surfaceCallback;
    /**
     * Created at most once, on the first setSurfaceCallback call, and stays non-null afterwards
     * even if no SurfaceView was found to attach it to.
     */
    public SurfaceCallbackRelay callbackProxy;

    public SudUnityPlayer(Context context, IUnityPlayerLifecycleEvents unityPlayerLifecycleEvents) {
        super(context, unityPlayerLifecycleEvents);
    }

    // Points the context references held inside Unity's player and helpers at the given context.
    public void setContextByReflect(Context context) {
        // The field is set both as declared on UnityPlayer and as declared on View, because
        // getContext() on this view reads View's own copy.
        ReflectUtils.setFieldValue(UnityPlayer.class, this, "mContext", context);
        ReflectUtils.setFieldValue(View.class, this, "mContext", context);
        // Each helper is patched only when the player currently holds one; an absent helper is
        // skipped without error.
        Object m_HFPStatus = ReflectUtils.getFieldValue(UnityPlayer.class, this, "m_HFPStatus");
        if (m_HFPStatus != null) {
            ReflectUtils.setFieldValue(HFPStatus.class, m_HFPStatus, "a", context);
        }
        Object m_Camera2Wrapper = ReflectUtils.getFieldValue(UnityPlayer.class, this, "m_Camera2Wrapper");
        if (m_Camera2Wrapper != null) {
            ReflectUtils.setFieldValue(Camera2Wrapper.class, m_Camera2Wrapper, "a", context);
        }
        Object mGlView = ReflectUtils.getFieldValue(UnityPlayer.class, this, "mGlView");
        if (mGlView != null) {
            ReflectUtils.setFieldValue(View.class, mGlView, "mContext", context);
        }

        Object m_AudioVolumeHandler = ReflectUtils.getFieldValue(UnityPlayer.class, this, "m_AudioVolumeHandler");
        if (m_AudioVolumeHandler != null) {
            // This goes two levels deep: the handler's field a holds an object whose own field a
            // receives the context, and that inner class is looked up at runtime.
            Object inner = ReflectUtils.getFieldValue(AudioVolumeHandler.class, m_AudioVolumeHandler, "a");
            if (inner != null) {
                ReflectUtils.setFieldValue(inner.getClass(), inner, "a", context);
            }
        }

        Object m_OrientationLockListener = ReflectUtils.getFieldValue(UnityPlayer.class, this, "m_OrientationLockListener");
        if (m_OrientationLockListener != null) {
            ReflectUtils.setFieldValue(OrientationLockListener.class, m_OrientationLockListener, "b", context);
        }
    }

    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        this.surfaceCallback = callback;
        // The relay is attached only on the first call, and later calls just replace the stored
        // callback. If that first search finds no SurfaceView, the relay is never attached and
        // later calls do not retry.
        if (callbackProxy == null) {
            callbackProxy = new SurfaceCallbackRelay(this, 2);
            SurfaceView surfaceView = findSurfaceView(this);
            if (surfaceView != null) {
                surfaceView.getHolder().addCallback(callbackProxy);
            }
        }
    }

    /**
     * Depth-first search in child order, returning null for a null group or when none is found.
     * For children [FrameLayout{SurfaceView A}, SurfaceView B] it returns A, because the first
     * child's subtree is searched before the second child.
     */
    public static SurfaceView findSurfaceView(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return null;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof SurfaceView) {
                return (SurfaceView) childAt;
            } else if (childAt instanceof ViewGroup) {
                SurfaceView surfaceView = findSurfaceView((ViewGroup) childAt);
                if (surfaceView != null) {
                    return surfaceView;
                }
            }
        }
        return null;
    }

    // Only logs; the player is not killed.
    @Override
    public void kill() {
        LogUtils.file("SudUnityPlayer", "SudUnityPlayer kill");
        SudLogger.d(SudUnityPlayer.TAG, "SudUnityPlayer kill");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public int getNetworkConnectivity() {
        // If Unity's private slot is empty, this builds the helper from this class's context
        // field, so the superclass call runs with a helper in place.
        Object mNetworkConnectivity = ReflectUtils.getFieldValue(UnityPlayer.class, this, "m_NetworkConnectivity");
        if (mNetworkConnectivity == null) {
            mNetworkConnectivity = new NetworkConnectivity(context);
            ReflectUtils.setFieldValue(UnityPlayer.class, this, "m_NetworkConnectivity", mNetworkConnectivity);
        }
        return super.getNetworkConnectivity();
    }


    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Key and motion events go directly to injectEvent, which reports the result. The keycode
        // argument is unused because the KeyEvent carries it.
        return injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keycode, KeyEvent event) {
        return injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return injectEvent(event);
    }

}
