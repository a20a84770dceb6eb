/*
 * Maps a raw connectivity value to a NetworkState and sends it on a channel, using the gate both
 * to test availability and to read the current network for the available case.
 */
package app.connectivity;

import channels.AgencyResolveContinuation;
import channels.BadgeSyncJob;
import netstate.NetworkAvailable;
import netstate.NetworkState;
import netstate.NetworkUnavailable;

public final class ConnectivityEmitter {
	public final AgencyResolveContinuation channel;
	public final ConnectivityGate state;

	public ConnectivityEmitter(ConnectivityGate state, AgencyResolveContinuation channel) {
		this.state = state;
		this.channel = channel;
	}

	public final void publish(Object state) {
		NetworkState value;
		ConnectivityGate s = this.state;
		if (s.isAvailable(state)) {
			value = new NetworkAvailable(s.currentNetwork());
		} else {
			value = NetworkUnavailable.INSTANCE;
		}
		((BadgeSyncJob) channel).send(value);
	}
}
