package app.voice.seat;

import kotlin.jvm.functions.Function0;

/**
 * Per-room cooldown state timed with elapsed-realtime, so changes to the wall clock do not affect
 * it.
 */
public final class SeatRequestCooldown {
    public final Function0 clock;
    public long cooldownMillis;
    public boolean hasShown;
    public int lastRoomId;

    public SeatRequestCooldown() {
        ElapsedRealtimeFunction elapsedRealtimeFunction = ElapsedRealtimeFunction.INSTANCE;
        this.clock = elapsedRealtimeFunction;
    }

    /**
     * A seat request for roomId was sent: it is no longer in flight, and the cooldown runs from now (floored at 1, as 0
     * means none). A request of a room left since changes nothing.
     */
    public final void noteRequestSucceeded(int roomId) {
        if (roomId != lastRoomId) return;
        hasShown = false;
        long now = ((Number) clock.invoke()).longValue();
        cooldownMillis = now < 1L ? 1L : now;
    }

    /** A seat request for roomId failed: it is no longer in flight and may be sent again at once. */
    public final void noteRequestFailed(int roomId) {
        if (roomId != lastRoomId) return;
        hasShown = false;
        cooldownMillis = 0L;
    }
}
