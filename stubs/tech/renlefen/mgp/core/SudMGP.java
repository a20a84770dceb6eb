// Stand-in for the mini-game SDK's entry point (tech.renlefen.mgp.core.SudMGP), which no registry here serves. There is
// no game engine here: the SDK initialises for any app id and key, and a game it loads is a plain view that names it.
package tech.renlefen.mgp.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import org.json.JSONException;
import org.json.JSONObject;

/** The mini-game SDK: [initSDK] once, then [loadMG] a game's handle over the view it is shown in. */
public final class SudMGP {

    /** An init without an app id or key. */
    public static final int ERROR_NO_APP = -1;
    /** A load without a session token. */
    public static final int ERROR_NO_TOKEN = -2;
    /** A state sent to a game that is not loaded, or whose data is not JSON. */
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

    /** The handle of game [mgId], whose view goes into [container] once loaded; null while the SDK is not initialised. */
    public static ISudFSTAPP loadMG(Activity activity, ViewGroup container, long mgId) {
        return initialized ? new PlainGame(activity, container, mgId) : null;
    }

    /** A loaded game: a text view naming it, filling its container until the game is destroyed. */
    private static final class PlainGame implements ISudFSTAPP {
        private final Activity activity;
        private final ViewGroup container;
        private final long mgId;
        private TextView view;

        PlainGame(Activity activity, ViewGroup container, long mgId) {
            this.activity = activity;
            this.container = container;
            this.mgId = mgId;
        }

        @Override
        public void loadMiniGame(String token, ISudListenerLoadMiniGame listener) {
            if (token == null || token.trim().isEmpty()) {
                listener.onFailure(ERROR_NO_TOKEN, "no session token");
                return;
            }
            TextView game = new TextView(activity);
            game.setText("Mini game " + mgId);
            game.setGravity(Gravity.CENTER);
            game.setTextColor(Color.WHITE);
            game.setBackgroundColor(0xFF2E2A40);
            container.addView(game, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view = game;
            listener.onSuccess();
        }

        @Override
        public void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener) {
            String error = null;
            if (view == null) {
                error = "game not loaded";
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
            if (view == null) return false;
            container.removeView(view);
            view = null;
            return true;
        }
    }
}
