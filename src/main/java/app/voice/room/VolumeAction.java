/*
 * Reports one volume entry to the session listener, but only while the manager's requestCounter
 * still equals the request id captured at creation, so values from a superseded request are
 * dropped.
 */
package app.voice.room;

public final class VolumeAction implements kotlin.jvm.functions.Function0 {
    public final ZegoAudioManager session;
    public final long requestId;
    public final int level;
    public final float gainRatio;

    public VolumeAction(ZegoAudioManager session, long requestId, int level, float gainRatio) {
        this.session = session;
        this.requestId = requestId;
        this.level = level;
        this.gainRatio = gainRatio;
    }

    @Override
    public final Object invoke() {
        ZegoAudioManager zegoAudioManager = this.session;
        if (zegoAudioManager.requestCounter.get() == this.requestId) {
            RoomEventListener listener = zegoAudioManager.sessionListener;
            if (listener != null) {
                Integer key = this.level;
                // Gain is clamped to 0..100, scaled to 0..255 and truncated: 50 gives 127.5,
                // stored as 127; 150 clamps to 255; -5 gives 0. The entry is keyed by level.
                Integer valueOf = kotlin.ranges.RangesKt.coerceIn((int) (kotlin.ranges.RangesKt.coerceIn(this.gainRatio, 0.0F, 100.0F) / 100.0F * 255.0F), 0, 255);
                listener.onStatsUpdated(kotlin.collections.MapsKt.mapOf(new kotlin.Pair(key, valueOf)));
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
