// Stand-in for the game SDK's game description (tech.renlefen.mgp.core), which no registry here serves:
// the fields the app's loading and preload steps read and set.
package tech.renlefen.mgp.core;

/** One mini game as the SDK describes it: its id and version, the engine that runs it and where its files are. */
public class GameInfo {
    public long mgId;
    public long version;
    /** 1: the native engine, 5: Unity. */
    public int engine;
    public int unityFrameworkType;
    /** Package url for engine 1. */
    public String eUrl;
    /** Package url for engine 5. */
    public String autUrl;
    public String etCorePath;
    public String gamePath;
    public boolean isInstalled;

    @Override
    public String toString() {
        return "GameInfo{mgId=" + mgId + ", version=" + version + ", engine=" + engine
                + ", unityFrameworkType=" + unityFrameworkType + ", gamePath=" + gamePath
                + ", isInstalled=" + isInstalled + "}";
    }
}
