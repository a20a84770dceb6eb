/*
 * Contract for a voice room audio engine. It covers attaching with session parameters and an event
 * listener, the room token and readiness, and microphone, mute, speaker and volume control. It
 * also covers playback of audio by id and path with position and duration queries, and disconnect
 * and release.
 */
package app.voice.room;

import android.content.Context;

/**
 * 语音房管理器契约。
 */
public interface SeatRoomController {

    void setVolume(int volume);

    int loadAudio(int id, String path);

    void attach(Context context,
                   VoiceRtcSessionParams connectParams,
                   RoomEventListener roomEventListener);

    boolean isRoomReady();

    void setMicEnabled(boolean enabled);

    void setRoomToken(String token);

    boolean isMicEnabled();

    int getPlaybackPosition();

    boolean isSpeakerOn();

    int getPlaybackDuration();

    int playAudio(int id, String path);

    int pauseAudio();

    int seekAudio(int position);

    int resumeAudio();

    void release();

    void setSpeakerOn(boolean on);

    int stopAudio();

    void disconnect();

    void setMuted(boolean muted);

    void setPlaybackVolume(int volume);
}
