package app.voice.room;

import android.media.AudioManager;

/**
 * Forwards each audio focus change into the manager's scope, so focus handling runs as a coroutine
 * instead of on the callback thread.
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final ZegoAudioManager $tmp0;

    public AudioFocusListener(ZegoAudioManager zegoAudioManager) {
        this.$tmp0 = zegoAudioManager;
    }

    @Override
    public final void onAudioFocusChange(int i) {
        ZegoAudioManager zegoAudioManager = this.$tmp0;
        // The focus change code is passed through unchanged; AudioFocusChangeContinuation maps it
        // to a state transition.
        kotlinx.coroutines.BuildersKt.launch(zegoAudioManager.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AudioFocusChangeContinuation(zegoAudioManager, i, null));
    }
}
