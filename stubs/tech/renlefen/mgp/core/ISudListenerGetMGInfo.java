// Stand-in for the game SDK's game-info callback (tech.renlefen.mgp.core), which no registry here serves.
package tech.renlefen.mgp.core;

/** Told once with the game's description, or with the failure code and message. */
public interface ISudListenerGetMGInfo {
    void onSuccess(GameInfo gameInfo);

    void onFailure(int retCode, String retMsg);
}
