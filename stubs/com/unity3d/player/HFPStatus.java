// Stand-in for a helper of the Unity player (com.unity3d.player), an engine that is not served here: only the context
// field that the game bridge rebinds by reflection.
package com.unity3d.player;

import android.content.Context;

public class HFPStatus {
    private Context a;
}
