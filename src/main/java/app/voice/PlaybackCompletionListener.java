/*
 * Ends playback when a voice clip finishes, but only if the finishing player is still the one the
 * playback state holds.
 */
package app.voice;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VoicePlayback player;

    public PlaybackCompletionListener(VoicePlayback voicePlayback) {
        player = voicePlayback;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        VoicePlayback playback = player;
        if (playback.state.playerRef.get() == mediaPlayer) {
            playback.onPlaybackFinished();
        }
    }
}
