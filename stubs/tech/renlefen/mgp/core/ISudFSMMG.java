// Stand-in for the game SDK's listener of a loaded game (tech.renlefen.mgp.core), which no registry here serves.
package tech.renlefen.mgp.core;

/** What a loaded mini-game tells the app; the calls that pass a handle wait for the app's answer on it. */
public interface ISudFSMMG {
    void onGameLog(String dataJson);

    /** stage: 1 start, 2 loading, 3 end; retCode 0 on success; progress 0 to 100. */
    void onGameLoadingProgress(int stage, int retCode, int progress);

    void onGameStarted();

    void onGameDestroyed();

    void onExpireCode(ISudFSMStateHandle handle, String dataJson);

    void onGetGameViewInfo(ISudFSMStateHandle handle, String dataJson);

    void onGetGameCfg(ISudFSMStateHandle handle, String dataJson);

    void onGameStateChange(ISudFSMStateHandle handle, String state, String dataJson);

    void onPlayerStateChange(ISudFSMStateHandle handle, String userId, String state, String dataJson);
}
