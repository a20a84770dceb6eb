/*
 * Click listener for two audio toggles on a VoiceAudioUiController, chosen by kind. Kind 0 flips
 * the microphone mute state and any other kind flips the speaker. Each then asks the controller to
 * redraw the matching UI.
 */
package app.voice.room;

import android.view.View;

import app.log.EventLog;

public final class MicToggleClickListener implements View.OnClickListener {
    public final int kind;

    public final VoiceAudioUiController host;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                VoiceAudioUiController voiceAudioUiController = host;
                // Skipped only when the user is both on a seat and force-muted; off a seat the
                // toggle always proceeds. For example, on a seat, not force-muted and with the mic
                // unmuted, newMuted is 1 and true is recorded.
                if (!((Boolean) voiceAudioUiController.isOnSeatProvider.invoke()).booleanValue() || !((Boolean) voiceAudioUiController.isForceMutedProvider.invoke()).booleanValue()) {
                    int newMuted = !((Boolean) voiceAudioUiController.isMicMutedProvider.invoke()).booleanValue() ? 1 : 0;
                    EventLog.log("mic", "user_toggle",
                            "newMuted=" + newMuted + " onSeat=" + (((Boolean) voiceAudioUiController.isOnSeatProvider.invoke()).booleanValue() ? 1 : 0));
                    voiceAudioUiController.recordingStateProvider.invoke(Boolean.valueOf(newMuted != 0));
                    voiceAudioUiController.applyMicUiState();
                }
                break;
            }
            default: {
                VoiceAudioUiController voiceAudioUiController2 = host;
                // Passes the inverse of the current speaker state read from isSpeakerOnProvider.
                voiceAudioUiController2.unusedToggleProvider.invoke(!((Boolean) voiceAudioUiController2.isSpeakerOnProvider.invoke()).booleanValue());
                voiceAudioUiController2.applySpeakerUi();
                break;
            }
        }
    }

    public MicToggleClickListener(final VoiceAudioUiController voiceAudioUiController, final int n) {
        this.kind = n;
        this.host = voiceAudioUiController;
    }
}
