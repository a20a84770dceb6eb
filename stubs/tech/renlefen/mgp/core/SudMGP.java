// Stand-in for the mini-game SDK's entry point (tech.renlefen.mgp.core.SudMGP), which no registry here serves. There is
// no game engine here: the SDK initialises for any app id and key, and a game it loads is a plain view that names it and
// takes the touches on it, as a game's view does. Started, the game tells its listener, on the main thread as the SDK
// does, that it has loaded and started and that its state is idle (no round running).
package tech.renlefen.mgp.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import org.json.JSONException;
import org.json.JSONObject;

/** The mini-game SDK: [initSDK] once, then [loadMG] a game, whose handle gives its view and starts it. */
public final class SudMGP {

    /** An init without an app id or key. */
    public static final int ERROR_NO_APP = -1;
    /** A state sent to a game that is destroyed, or whose data is not JSON. */
    public static final int ERROR_STATE = -3;

    private static volatile boolean initialized;

    private SudMGP() {
    }

    public static void initSDK(Context context, String appId, String appKey, boolean isTestEnv, ISudListenerInitSDK listener) {
        if (appId == null || appId.trim().isEmpty() || appKey == null || appKey.trim().isEmpty()) {
            listener.onFailure(ERROR_NO_APP, "appId and appKey are required");
            return;
        }
        initialized = true;
        listener.onSuccess();
    }

    /**
     * The handle of game [mgId] for [userId] in room [roomId], which tells [fsmMG] what the game does; null while the
     * SDK is not initialised or without a session code.
     */
    public static ISudFSTAPP loadMG(Activity activity, String userId, String roomId, String code, long mgId, String language, ISudFSMMG fsmMG) {
        if (!initialized || code == null || code.trim().isEmpty()) return null;
        return new PlainGame(activity, mgId, fsmMG);
    }

    /** A loaded game: a text view naming it, until the game is destroyed. */
    private static final class PlainGame implements ISudFSTAPP, ISudFSMStateHandle {
        private final TextView view;
        private final ISudFSMMG fsmMG;
        private final Handler main = new Handler(Looper.getMainLooper());
        private boolean destroyed;

        PlainGame(Activity activity, long mgId, ISudFSMMG fsmMG) {
            this.fsmMG = fsmMG;
            view = new TextView(activity);
            view.setText("Mini game " + mgId);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xFF2E2A40);
            view.setClickable(true);
        }

        @Override
        public View getGameView() {
            return view;
        }

        @Override
        public void startMG() {
            main.post(() -> {
                if (destroyed) return;
                fsmMG.onGameLoadingProgress(3, 0, 100);
                fsmMG.onGameStarted();
                fsmMG.onGameStateChange(this, "mg_common_game_state", "{\"gameState\":0}");
            });
        }

        /** A plain game never pauses, so it has nothing to go on with. */
        @Override
        public void playMG() {
        }

        @Override
        public void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener) {
            String error = null;
            if (destroyed) {
                error = "game destroyed";
            } else {
                try {
                    new JSONObject(dataJson);
                } catch (JSONException e) {
                    error = state + ": " + e.getMessage();
                }
            }
            if (listener == null) return;
            if (error == null) listener.onSuccess(dataJson);
            else listener.onFailure(ERROR_STATE, error);
        }

        @Override
        public boolean destroyMG() {
            if (destroyed) return false;
            destroyed = true;
            fsmMG.onGameDestroyed();
            return true;
        }

        /** The app's answer to a state the game told it: a plain game waits on none. */
        @Override
        public void success(String dataJson) {
        }

        @Override
        public void failure(String dataJson) {
        }
    }
}
