// Stand-in for the game SDK's handle on a loaded game (tech.renlefen.mgp.core), which no registry here serves.
package tech.renlefen.mgp.core;

/** What the app can tell a loaded mini-game. */
public interface ISudFSTAPP {
    boolean destroyMG();

    void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener);

    /** Loads the game of the session [token] into the handle's view. */
    void loadMiniGame(String token, ISudListenerLoadMiniGame listener);
}
