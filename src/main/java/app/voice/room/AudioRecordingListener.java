/*
 * Reacts to recording configuration changes by raising capture-only suppression to full
 * suppression when the manager is in call mode, then logging and refreshing audio state.
 */
package app.voice.room;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import app.wallet2.AppLog;

import java.util.List;

public final class AudioRecordingListener extends AudioManager.AudioRecordingCallback {
    public final ZegoAudioManager manager;

    public AudioRecordingListener(ZegoAudioManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
        // Changes during teardown are ignored.
        if (manager.stopping) return;
        // The configs list is not inspected; only the manager's own state decides.
        if (manager.audioFocusState == RoomStatus.SUPPRESSED_CAPTURE_ONLY && manager.isInCallMode()) {
            manager.audioFocusState = RoomStatus.SUPPRESSED_FULL;
            AppLog.event("audio", "focus_change",
                "name=call_capture_started target=SUPPRESSED_FULL");
            manager.refreshAudioState();
        }
    }
}
