package app.voice.room;

import media.MediaSequenceHolder;
import player.PlaybackHost;

/**
 * The position update that shared RoomReconnectTask's kind 1: target a MediaSequenceHolder whose
 * host is a PlaybackHost (neither stands in this package). Nothing builds it;
 * kept out of the build.
 */
public final class RoomReconnectTask2 implements Runnable {
    public final int kind;
    public final Object target;
    public final long stamp;

    public RoomReconnectTask2(int kind, long stamp, Object target) {
        this.kind = kind;
        this.target = target;
        this.stamp = stamp;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                ((PlaybackHost) ((MediaSequenceHolder) this.target).host).positionTracker.update(this.stamp);
                return;
        }
    }
}
