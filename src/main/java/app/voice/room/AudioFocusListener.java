/*
 * Forwards each platform audio-focus callback into the manager's coroutine scope by launching an
 * AudioFocusChangeContinuation with the focus code, so the callback returns at once and the
 * handling runs in that scope.
 */
package app.voice.room;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final ZegoAudioManager manager;

    public AudioFocusListener(ZegoAudioManager zegoAudioManager) {
        this.manager = zegoAudioManager;
    }

    @Override
    public final void onAudioFocusChange(int i) {
        ZegoAudioManager zegoAudioManager = this.manager;
        kotlinx.coroutines.BuildersKt.launch(zegoAudioManager.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AudioFocusChangeContinuation(zegoAudioManager, i, null));
    }
}
