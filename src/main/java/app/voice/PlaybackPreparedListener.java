/*
 * Starts a prepared player for one voice message and launches a PlaybackCoroutine for that message
 * in the shared state's context, keeping the job in the state's reference.
 */
package app.voice;

import android.media.MediaPlayer;

import app.chat.message.VoiceMessage;

import app.chat2.ChatActivityFieldRef;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;

public final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VoiceMessage message;
    public final VoicePlayback player;

    public PlaybackPreparedListener(
            VoicePlayback voicePlayback,
            VoiceMessage message
    ) {
        this.player = voicePlayback;
        this.message = message;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        VoicePlayback voicePlayback = this.player;
        VoicePlayerState state = voicePlayback.state;
        // A player that was replaced while preparing is neither started nor given a coroutine.
        if (state.playerRef.get() != mediaPlayer) {
            return;
        }
        mediaPlayer.start();
        long id = this.message.getId();
        ChatActivityFieldRef coroutineRef = state.coroutineRef;
        // Replace any coroutine still running for an earlier playback.
        Job previousJob = (Job) coroutineRef.get();
        if (previousJob != null) {
            previousJob.cancel(null);
        }
        // The job is stored so the next prepared clip can cancel it; the default start mode
        // schedules it at once.
        coroutineRef.set(BuildersKt.launch(state.context, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PlaybackCoroutine(voicePlayback, id)));
    }
}
