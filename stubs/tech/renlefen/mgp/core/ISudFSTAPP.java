// Stand-in for the game SDK's handle on a loaded game (tech.renlefen.mgp.core), which no registry here serves.
package tech.renlefen.mgp.core;

import android.view.View;

/** What the app can tell a loaded mini-game. */
public interface ISudFSTAPP {
    /** The game's view, which the app places where the game shows. */
    View getGameView();

    boolean destroyMG();

    void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener);

    void startMG();

    /** Goes on with a paused game. */
    void playMG();
}
