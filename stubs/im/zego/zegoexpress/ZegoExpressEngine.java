// Stand-in for the Zego Express voice engine (im.zego.zegoexpress.ZegoExpressEngine), a native SDK that no
// registry here serves. There is no audio device or media server here: the engine keeps the room, the login
// and the played streams, and reports each change to its event handler on the main thread as the SDK does.
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;
import im.zego.zegoexpress.callback.IZegoAudioCaptureDeviceEnableCallback;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoRoomLoginCallback;
import im.zego.zegoexpress.constants.ZegoAudioDeviceMode;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoSoundLevelConfig;
import im.zego.zegoexpress.entity.ZegoUser;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

/**
 * Unlike the SDK, nothing here touches audio or a server: login and publishing succeed at once
 * when a room is joined, and the mute, volume, route, ANS, AEC, AGC, device-mode and sound-level
 * settings are only stored, so they change nothing heard or reported.
 */
public final class ZegoExpressEngine {
    private static ZegoExpressEngine instance;
    private static ZegoEngineConfig engineConfig;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ZegoEngineProfile profile;
    private IZegoEventHandler handler;
    private ZegoAudioDeviceMode audioDeviceMode = ZegoAudioDeviceMode.GENERAL;
    private ZegoSoundLevelConfig soundLevelConfig;
    private String roomID;
    private ZegoUser user;
    private final Set<String> playingStreams = new LinkedHashSet<>();
    private final Map<String, Integer> playVolumes = new HashMap<>();
    private final Map<String, Boolean> playMuted = new HashMap<>();
    private String publishingStream;
    private boolean microphoneMuted;
    private boolean allPlayMuted;
    private boolean captureDeviceEnabled = true;
    private boolean speakerRoute = true;
    private boolean ans;
    private boolean aec;
    private boolean agc;
    private String token;

    private ZegoExpressEngine(ZegoEngineProfile profile, IZegoEventHandler handler) {
        this.profile = profile;
        this.handler = handler;
    }

    /** Applies to the next engine created. */
    public static void setEngineConfig(ZegoEngineConfig config) {
        // Stored only: no code here reads engineConfig, unlike the SDK, which applies it when the
        // next engine is created.
        engineConfig = config;
    }

    /** One engine per process: a second call returns the engine already created. */
    public static synchronized ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        if (instance == null) {
            instance = new ZegoExpressEngine(profile, eventHandler);
        }
        return instance;
    }

    public static synchronized void destroyEngine(IZegoDestroyCompletionCallback callback) {
        // Only drops the singleton. The old engine is not logged out and its streams are not
        // stopped, whereas the SDK's destroy releases them.
        instance = null;
        if (callback != null) {
            callback.onDestroyCompletion();
        }
    }

    /**
     * Returns a fixed string, not the SDK's version number.
     */
    public static String getVersion() {
        return "stand-in";
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        this.handler = eventHandler;
    }

    public void setAudioDeviceMode(ZegoAudioDeviceMode mode) {
        this.audioDeviceMode = mode;
    }

    /** Logs in at once (there is no server to refuse it) and reports LOGINED. */
    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config, IZegoRoomLoginCallback callback) {
        this.roomID = roomID;
        this.user = user;
        this.token = config != null ? config.token : null;
        main.post(() -> {
            if (callback != null) {
                callback.onRoomLoginResult(0, new JSONObject());
            }
            IZegoEventHandler h = handler;
            if (h != null) {
                h.onRoomStateChanged(roomID, ZegoRoomStateChangedReason.LOGINED, 0, new JSONObject());
            }
        });
    }

    /** Leaves the room: every played stream stops, and LOGOUT is reported. */
    public void logoutRoom() {
        String left = roomID;
        if (left == null) {
            return;
        }
        for (String streamID : playingStreams.toArray(new String[0])) {
            stopPlayingStream(streamID);
        }
        if (publishingStream != null) {
            stopPublishingStream();
        }
        roomID = null;
        user = null;
        token = null;
        main.post(() -> {
            IZegoEventHandler h = handler;
            if (h != null) {
                h.onRoomStateChanged(left, ZegoRoomStateChangedReason.LOGOUT, 0, new JSONObject());
            }
        });
    }

    /** Replaces the login token of the room the engine is in. */
    public void renewToken(String roomID, String token) {
        if (roomID != null && roomID.equals(this.roomID)) {
            this.token = token;
        }
    }

    /** Publishes the local audio as streamID in the current room; PUBLISHING is reported. */
    public void startPublishingStream(String streamID) {
        if (roomID == null) {
            reportPublisher(streamID, ZegoPublisherState.NO_PUBLISH, 1000002);
            return;
        }
        publishingStream = streamID;
        reportPublisher(streamID, ZegoPublisherState.PUBLISHING, 0);
    }

    public void stopPublishingStream() {
        String stopped = publishingStream;
        publishingStream = null;
        if (stopped != null) {
            reportPublisher(stopped, ZegoPublisherState.NO_PUBLISH, 0);
        }
    }

    public void muteMicrophone(boolean mute) {
        microphoneMuted = mute;
    }

    public void mutePlayStreamAudio(String streamID, boolean mute) {
        playMuted.put(streamID, mute);
    }

    public void setPlayVolume(String streamID, int volume) {
        playVolumes.put(streamID, Math.max(0, Math.min(200, volume)));
    }

    public void muteAllPlayStreamAudio(boolean mute) {
        allPlayMuted = mute;
    }

    /** Turns the capture device on or off; the result (0, there is nothing to fail here) is reported to callback. */
    public void enableAudioCaptureDevice(boolean enable, IZegoAudioCaptureDeviceEnableCallback callback) {
        captureDeviceEnabled = enable;
        if (callback != null) {
            main.post(() -> callback.onAudioCaptureDeviceEnableResult(0));
        }
    }

    public void enableANS(boolean enable) {
        ans = enable;
    }

    public void enableAEC(boolean enable) {
        aec = enable;
    }

    public void enableAGC(boolean enable) {
        agc = enable;
    }

    public void setAudioRouteToSpeaker(boolean defaultToSpeaker) {
        speakerRoute = defaultToSpeaker;
    }

    public ZegoMediaPlayer createMediaPlayer() {
        return new ZegoMediaPlayer(main);
    }

    public void destroyMediaPlayer(ZegoMediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public ZegoAudioEffectPlayer createAudioEffectPlayer() {
        return new ZegoAudioEffectPlayer(main);
    }

    public void destroyAudioEffectPlayer(ZegoAudioEffectPlayer player) {
        if (player != null) {
            player.stopAll();
        }
    }

    public void startPlayingStream(String streamID, ZegoCanvas canvas) {
        if (playingStreams.add(streamID)) {
            reportPlayer(streamID, ZegoPlayerState.PLAYING);
        }
    }

    public void stopPlayingStream(String streamID) {
        if (playingStreams.remove(streamID)) {
            reportPlayer(streamID, ZegoPlayerState.NO_PLAY);
        }
    }

    /** Kept for the sound level callbacks; with no capture device here, no level is measured. */
    public void startSoundLevelMonitor(ZegoSoundLevelConfig config) {
        this.soundLevelConfig = config;
    }

    private void reportPublisher(String streamID, ZegoPublisherState state, int errorCode) {
        main.post(() -> {
            IZegoEventHandler h = handler;
            if (h != null) {
                h.onPublisherStateUpdate(streamID, state, errorCode, new JSONObject());
            }
        });
    }

    private void reportPlayer(String streamID, ZegoPlayerState state) {
        main.post(() -> {
            IZegoEventHandler h = handler;
            if (h != null) {
                h.onPlayerStateUpdate(streamID, state, 0, new JSONObject());
            }
        });
    }
}
