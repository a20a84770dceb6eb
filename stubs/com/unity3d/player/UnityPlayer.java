// Stand-in for the Unity player (com.unity3d.player), an engine that is not served here: a plain view with the members
// the game bridge calls. No engine runs behind it; messages sent to it reach nothing.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.InputEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/** The player view: a frame holding the surface the engine would draw into. */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    private Context mContext;
    private Activity mActivity;
    private final SurfaceView mGlView;
    private Object m_HFPStatus = new HFPStatus();
    private Object m_Camera2Wrapper = new Camera2Wrapper();
    private Object m_AudioVolumeHandler = new AudioVolumeHandler();
    private Object m_OrientationLockListener = new OrientationLockListener();
    private Object m_NetworkConnectivity;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            currentActivity = mActivity;
        }
        mGlView = new SurfaceView(context);
        mGlView.setId(context.getResources().getIdentifier("unitySurfaceView", "id", context.getPackageName()));
        addView(mGlView);
    }

    /** Sends a message to a game object's method; with no engine, nothing receives it. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }

    /** Unity's network reachability: 0 none, 1 carrier data, 2 local network. */
    public int getNetworkConnectivity() {
        if (m_NetworkConnectivity == null) {
            m_NetworkConnectivity = new NetworkConnectivity(mContext);
        }
        return ((NetworkConnectivity) m_NetworkConnectivity).reachability();
    }

    public void kill() {
    }

    public void destroyPlayer() {
        removeAllViews();
    }

    private boolean updateDisplayInternal(int display, Surface surface) {
        return surface != null && surface.isValid();
    }

    private void sendSurfaceChangedEvent() {
    }
}
