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
}
