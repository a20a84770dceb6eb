package app.voice.room;

import im.zego.zegoexpress.callback.IZegoMediaPlayerSeekToCallback;

/** Seek callback that ignores the result. */
public final class EmptySeekCallback implements IZegoMediaPlayerSeekToCallback {
    /**
     * The seek result code is dropped; use this only where a failed seek needs no handling.
     */
    @Override
    public final void onSeekToTimeCallback(int i) {
    }
}
