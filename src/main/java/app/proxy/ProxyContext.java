/*
 * Keeps per-game state for a bridge between a game and a host-side ISudFSMMG listener: user, room
 * and game ids, JSON config strings, and maps of game-level and per-player state values. dispatch
 * sends a "game" or "player" command to a StateDispatcher registered in handlers under the state
 * key, if there is one. Otherwise it falls back to dispatchState, which stores the value and
 * forwards it to the listener held weakly in fsmRef. Any other command is answered with an error
 * JSON. trackCall adds trace records to the session's stats manager.
 */
package app.proxy;

import app.callbacks3.PaintFactory;

import android.content.Context;

import common.MathUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.family.ui.SudSession;

import org.json.JSONException;
import org.json.JSONObject;

import fsm.StateDispatcher;
import game.SudGameContext;
import stats.LoadGameStatsManager;
import trace.TraceRecord;

import tech.renlefen.mgp.core.ISudFSMMG;
import tech.renlefen.mgp.core.ISudFSMStateHandle;

public final class ProxyContext {
    public static final String TAG = PaintFactory.buildTag(ProxyContext.class, new StringBuilder("SudMGP "));

    public String appAuth;

    /**
     * Latest params for each game-level state key, written by dispatchState for "game" commands.
     */
    public final HashMap gameStates;
    public final Context context;
    public String code;
    public final HashMap handlers;
    /**
     * Held weakly, and each read checks get() for null and skips the callback if the listener is
     * gone. The constructor leaves it unset, so it must be assigned before any dispatch reads it.
     */
    public WeakReference fsmRef;
    public long mgId;
    /**
     * Maps uid to (state key to params); dispatchState creates each inner map the first time that
     * uid is seen.
     */
    public final HashMap playerStates;
    public String roomId;
    public SudSession session;
    /**
     * Canned replies keyed by state name, read by the state-query handler, which answers "{}" for
     * absent names.
     */
    public final HashMap stateResponses;
    public String userId;
    public String dynamicConfig;

    /**
     * Strings start empty or as "{}" so that building JSON from dynamicConfig and appAuth works
     * before anything assigns them.
     */
    public ProxyContext(Context context) {
        this.handlers = new HashMap<String, StateDispatcher>();
        this.userId = "";
        this.roomId = "";
        this.code = "";
        this.mgId = 0L;
        this.dynamicConfig = "{}";
        this.appAuth = "{}";
        this.gameStates = new HashMap<String, String>();
        this.playerStates = new HashMap<String, HashMap<String, String>>();
        this.stateResponses = new HashMap<String, String>();
        this.context = context;
    }

    /**
     * The contains() check keeps one record from being added twice when a traced call registers it
     * both at start and at finish. Nothing is recorded while there is no session.
     */
    public static void trackCall(ProxyContext proxyContext, TraceRecord traceRecord) {
        SudSession session = proxyContext.session;
        if (session != null) {
            LoadGameStatsManager loadGameStatsManager = ((SudGameContext) session.gameContext).statsManager;
            if (!loadGameStatsManager.traceRecords.contains(traceRecord)) {
                loadGameStatsManager.traceRecords.add(traceRecord);
            }
        }
    }

    /**
     * Returns "{}" when either the player or the key is absent, so the result is never null.
     */
    public final String getPlayerState(String uid, String key) {
        Map playerStateMap = (Map) this.playerStates.get(uid);
        if (playerStateMap != null) {
            String state = (String) playerStateMap.get(key);
            if (state != null) {
                return state;
            }
        }
        return "{}";
    }

    /**
     * Any command other than "game" is treated as a player command, which relies on dispatch
     * having filtered out unknown commands. The value is stored even when the listener is gone.
     */
    public final void dispatchState(String command, String uid, String data, String params, ISudFSMStateHandle handle) {
        if (command.equals("game")) {
            this.gameStates.put(data, params);
            ISudFSMMG fsmMG = (ISudFSMMG) this.fsmRef.get();
            if (fsmMG != null) {
                fsmMG.onGameStateChange(handle, data, params);
                return;
            }
            return;
        }
        Map playerStateMap = (Map) this.playerStates.get(uid);
        if (playerStateMap == null) {
            playerStateMap = new HashMap();
            this.playerStates.put(uid, playerStateMap);
        }
        playerStateMap.put(data, params);
        ISudFSMMG fsmMG2 = (ISudFSMMG) this.fsmRef.get();
        if (fsmMG2 != null) {
            fsmMG2.onPlayerStateChange(handle, uid, data, params);
        }
    }

    public final void dispatch(String command, String uid, String data, String params, ISudFSMStateHandle handle) {
        // Handlers are keyed by state name (data), not by command, so one registered handler
        // serves both game and player states of that name.
        if (command.equals("game") || command.equals("player")) {
            StateDispatcher state = (StateDispatcher) this.handlers.get(data);
            if (state != null) {
                state.dispatch(command, uid, data, params, handle);
                return;
            }
            dispatchState(command, uid, data, params, handle);
            return;
        }
        try {
            // The error text is parsed into a JSONObject and serialized again, then sent through
            // success() rather than failure().
            handle.success(new JSONObject(MathUtils.errorJson("cmd not equals game or player")).toString());
        } catch (JSONException e) {
        }
    }
}
