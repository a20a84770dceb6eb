/*
 * Immutable snapshot of three room flags (on seat, microphone muted, connected) with value
 * equality, hashing and a readable string.
 */
package app.dispatch3;

public final class BubbleRoomState {
    public final boolean connected;
    public final boolean micMuted;
    public final boolean onSeat;

    /**
     * The default state is off seat, muted and not connected.
     */
    public BubbleRoomState() {
        this(false, true, false);
    }

    /**
     * Parameter order is onSeat, micMuted, connected; the no-argument constructor depends on this
     * order when it passes false, true, false.
     */
    public BubbleRoomState(boolean onSeat, boolean micMuted, boolean connected) {
        this.onSeat = onSeat;
        this.micMuted = micMuted;
        this.connected = connected;
    }

    @Override
    public String toString() {
        return "BubbleRoomState(onSeat=" + this.onSeat + ", micMuted=" + this.micMuted + ", connected=" + this.connected + ")";
    }

    /**
     * Combines the three flag hashes with multiplier 31 in the same order equals compares them, so
     * equal states hash alike.
     */
    public int hashCode() {
        return (((Boolean.hashCode(this.onSeat) * 31) + Boolean.hashCode(this.micMuted)) * 31) + Boolean.hashCode(this.connected);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BubbleRoomState)) return false;
        BubbleRoomState bubbleRoomState = (BubbleRoomState) other;
        return this.onSeat == bubbleRoomState.onSeat
                && this.micMuted == bubbleRoomState.micMuted
                && this.connected == bubbleRoomState.connected;
    }
}
