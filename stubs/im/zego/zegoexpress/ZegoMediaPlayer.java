// Stand-in for the Zego Express media player (im.zego.zegoexpress.ZegoMediaPlayer), part of a native SDK that no
// registry here serves. It keeps the playback position; there is no audio output here.
package im.zego.zegoexpress;

import im.zego.zegoexpress.callback.IZegoMediaPlayerSeekToCallback;

public final class ZegoMediaPlayer {
    private long position;

    /** Moves to millisecond (not below 0) and reports success. */
    public void seekTo(long millisecond, IZegoMediaPlayerSeekToCallback callback) {
        position = Math.max(0L, millisecond);
        if (callback != null) {
            callback.onSeekToTimeCallback(0);
        }
    }
}
