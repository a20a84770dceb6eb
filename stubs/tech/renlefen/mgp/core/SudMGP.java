// Stand-in for the game SDK's entry point (tech.renlefen.mgp.core.SudMGP), which no registry here serves.
package tech.renlefen.mgp.core;

import android.content.Context;

/** The mini-game engine. There is none here, so starting it always fails. */
public final class SudMGP {

    /** The failure code reported when the engine is missing. */
    public static final int ERROR_NO_ENGINE = -1;

    private SudMGP() {
    }

    public static void initSDK(Context context, String appId, String appKey, boolean isTestEnv, ISudListenerInitSDK listener) {
        listener.onFailure(ERROR_NO_ENGINE, "mini-game engine not available");
    }
}
