// Stand-in for the Unity player's lifecycle callback (com.unity3d.player), an engine that is not served here.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
