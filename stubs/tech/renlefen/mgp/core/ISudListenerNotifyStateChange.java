// Stand-in for the game SDK's state-change callback (tech.renlefen.mgp.core), which no registry here serves.
package tech.renlefen.mgp.core;

/** Told whether a state sent to a running game was taken. */
public interface ISudListenerNotifyStateChange {
    void onSuccess(String dataJson);

    void onFailure(int retCode, String retMsg);
}
