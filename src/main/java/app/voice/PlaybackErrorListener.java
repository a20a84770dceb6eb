/*
 * Logs a player error with its what and extra codes and the message id, then ends playback as
 * completion would, if that player is still current.
 */
package app.voice;

import android.media.MediaPlayer;
import android.util.Log;

import app.chat.message.VoiceMessage;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final VoiceMessage message;
    public final VoicePlayback player;

    public PlaybackErrorListener(
            VoicePlayback voicePlayback,
            VoiceMessage message
    ) {
        this.message = message;
        this.player = voicePlayback;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        long messageId = this.message.getId();
        StringBuilder sb = new StringBuilder("Voice playback error what=");
        sb.append(what);
        sb.append(" extra=");
        sb.append(extra);
        sb.append(" message=");
        sb.append(messageId);
        Log.w("C2CVoicePlayback", sb.toString());
        VoicePlayback voicePlayback = this.player;
        // Errors from a player that has since been replaced are only logged.
        if (voicePlayback.state.playerRef.get() == mediaPlayer) {
            voicePlayback.onPlaybackFinished();
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
