// Stand-in for the game SDK's network-detection handle (tech.renlefen.mgp.core), which no registry here serves.
package tech.renlefen.mgp.core.network.detection;

/** A running network detection that can be cancelled. */
public interface INetworkDetectionFuture {
    void cancel();

    boolean isCanceled();
}
