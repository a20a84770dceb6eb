// Stand-in for the game SDK's state-handle callback (tech.renlefen.mgp.core), which no registry here serves.
package tech.renlefen.mgp.core;

/** The game's reply channel for one state notification: the app answers with a JSON string. */
public interface ISudFSMStateHandle {
    void success(String dataJson);

    void failure(String dataJson);
}
