package app.voice.room;

import java.util.Map;

/** 事件回调接口 */
public interface RoomEventListener {
    void updateStats(Map stats);

    /**
     * Receives one level value per stream or seat in each sound-level callback.
     */
    void onSoundLevelUpdate(float[] levels);

    void stopAudio();

    void onConnectionStateChanged(ConnectionState state, String message);

    void pauseAudio();

    void onError(String message);

    void onMessage(String message);

    void resumeAudio();

    void resetAudioStatus();
}
