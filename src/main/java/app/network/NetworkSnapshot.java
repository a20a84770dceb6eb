/*
 * Immutable value for one connectivity reading: connection type, validated and metered flags, down
 * and up rates in kbps, and a cellular signal level, with equals and hashCode taken over all six
 * fields.
 */
package app.network;

public final class NetworkSnapshot {
	public static final NetworkSnapshot EMPTY;
	public final ConnectionType type;
	public final boolean validated;
	public final boolean metered;
	public final int downstreamKbps;
	public final int upstreamKbps;
	public final int    cellularSignalLevel;

	static {
		// EMPTY has type NONE, both flags false, and -1 for all three numbers.
		EMPTY = new NetworkSnapshot(ConnectionType.NONE, false, false, -1, -1, -1);
	}

	public NetworkSnapshot(ConnectionType type, boolean validated, boolean metered, int downstreamKbps, int upstreamKbps, int cellularSignalLevel) {
		this.type = type;
		this.validated = validated;
		this.metered = metered;
		this.downstreamKbps = downstreamKbps;
		this.upstreamKbps = upstreamKbps;
		this.cellularSignalLevel = cellularSignalLevel;
	}

	/**
	 * Booleans print as 1 or 0, and "rssi=0" is fixed text; for example, a validated, unmetered
	 * snapshot with 500 down, 100 up and level 3 gives "net=<type> val=1 met=0 dn=500kbps
	 * up=100kbps rssi=0 sig=3".
	 */
	public final String describe() {
		return "net=" + type + " val=" + (validated?1:0) + " met=" + (metered?1:0) + " dn=" + downstreamKbps + "kbps up=" + upstreamKbps + "kbps rssi=0 sig=" + cellularSignalLevel;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof NetworkSnapshot) {
			NetworkSnapshot snapshot = (NetworkSnapshot) o;
			if (this.type == snapshot.type && this.validated == snapshot.validated && this.metered == snapshot.metered && this.downstreamKbps == snapshot.downstreamKbps && this.upstreamKbps == snapshot.upstreamKbps && this.cellularSignalLevel == snapshot.cellularSignalLevel) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// Each field is folded in with a multiplier of 31; the last step adds Integer.hashCode(0),
		// which is 0, so the result equals h.
		int h = (this.type.hashCode() * 31 + Boolean.hashCode(this.validated)) * 31;
		h = (h + Boolean.hashCode(this.metered)) * 31;
		h = (h + Integer.hashCode(this.downstreamKbps)) * 31;
		h = (h + Integer.hashCode(this.upstreamKbps)) * 31;
		h = (h + Integer.hashCode(this.cellularSignalLevel)) * 31;
		return Integer.hashCode(0) + h;
	}

	@Override
	public final String toString() {
		return new StringBuilder("Snapshot(type=").append(this.type).append(", validated=").append(this.validated).append(", metered=").append(this.metered).append(", downstreamKbps=").append(this.downstreamKbps).append(", upstreamKbps=").append(this.upstreamKbps).append(", cellularSignalLevel=").append(this.cellularSignalLevel).append(", wifiRssiDbm=0)").toString();
	}
}
