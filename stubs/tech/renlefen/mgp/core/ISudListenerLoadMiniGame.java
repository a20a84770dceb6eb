// Stand-in for the game SDK's load callback (tech.renlefen.mgp.core), which no registry here serves.
package tech.renlefen.mgp.core;

/** Told once whether {@link ISudFSTAPP#loadMiniGame} loaded the game. */
public interface ISudListenerLoadMiniGame {
    void onSuccess();

    void onFailure(int retCode, String retMsg);
}
