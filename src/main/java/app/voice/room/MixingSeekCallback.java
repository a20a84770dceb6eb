/*
 * Finishes a mixing request after its seek: result code 0 passes the player to
 * ZegoAudioManager.onMixingReady, and any other code reports audio_mixing_seek_failed. Both use
 * the token carried over from MixingLoadCallback, which made the stale-token check before seeking.
 */
package app.voice.room;

import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoMediaPlayerSeekToCallback;

/** Zego engine callback for this feature. */
public final class MixingSeekCallback implements IZegoMediaPlayerSeekToCallback {
    public final ZegoAudioManager owner;

    public final ZegoMediaPlayer player;

    public final long token;

    @Override
    public final void onSeekToTimeCallback(int i) {
        if (i == 0) {
            ZegoAudioManager.onMixingReady(owner, player, token);
            return;
        }
        owner.onMixingFailed(token, "audio_mixing_seek_failed");
    }

    public MixingSeekCallback(ZegoAudioManager zegoAudioManager, ZegoMediaPlayer mediaPlayer, long j) {
        this.owner = zegoAudioManager;
        this.player = mediaPlayer;
        this.token = j;
    }
}
