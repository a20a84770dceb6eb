// Stand-in for the game SDK's init callback (tech.renlefen.mgp.core), which no registry here serves.
package tech.renlefen.mgp.core;

/** Told once whether {@link SudMGP#initSDK} succeeded. */
public interface ISudListenerInitSDK {
    void onSuccess();

    void onFailure(int retCode, String retMsg);
}
