/*
 * Handles the media player's resource-load result for one audio mixing request, identified by
 * token. A stale token is dropped and a non-zero code reports audio_mixing_load_failed. A positive
 * start position seeks first through MixingSeekCallback; otherwise the player goes straight to
 * ZegoAudioManager.onMixingReady.
 */
package app.voice.room;

import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;

/** Zego engine callback for this feature. */
public final class MixingLoadCallback implements IZegoMediaPlayerLoadResourceCallback {
    public final ZegoAudioManager owner;

    public final long token;

    public final int startPosition;

    public final ZegoMediaPlayer player;

    @Override
    public final void onLoadResourceCallback(int i) {
        long activeId = owner.activeMixingId;
        long token = this.token;
        // Ignore results of a superseded mixing request.
        if (activeId != token) {
            return;
        }
        if (i != 0) {
            owner.onMixingFailed(token, "audio_mixing_load_failed");
            return;
        }
        // A start position of 0 skips the seek; any value above 0 defers readiness until the seek
        // result arrives.
        if (startPosition > 0) {
            player.seekTo(startPosition, new MixingSeekCallback(owner, player, token));
            return;
        }
        ZegoAudioManager.onMixingReady(owner, player, token);
    }

    public MixingLoadCallback(ZegoAudioManager zegoAudioManager, long j, int i, ZegoMediaPlayer mediaPlayer) {
        this.owner = zegoAudioManager;
        this.token = j;
        this.startPosition = i;
        this.player = mediaPlayer;
    }
}
